/*
 * Clock with a stored correction, used for time-based codes. Corrections in minutes and seconds
 * live in the default SharedPreferences and are cached in memory under a lock. The cache is
 * cleared on every setter call and whenever the preference listener sees those keys change, so the
 * next read loads the stored value again.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class TOTPClock implements SharedPreferences.OnSharedPreferenceChangeListener {
    static final String PREFERENCE_KEY_OFFSET_MINUTES = "timeCorrectionMinutes";
    static final String PREFERENCE_KEY_OFFSET_SECONDS = "timeCorrectionSeconds";
    /**
     * Guards the two cached corrections, the loads that fill them and the setters.
     */
    private final Object mLock = new Object();
    private final SharedPreferences mPreferences;
    /**
     * Null means "not loaded"; the next getter reads SharedPreferences again.
     */
    private Integer mCachedCorrectionMinutes;
    private Integer mCachedCorrectionSeconds;

    public TOTPClock(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Registered on the default preferences, so a change made through any editor of those keys
        // clears the matching cache.
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    public long currentTimeMillis() {
        long time = System.currentTimeMillis();
        // The seconds correction is added in milliseconds, for example -30 moves the time back
        // 30000 ms.
        return time + getTimeCorrectionSeconds() * 1000L;
    }

    public long getDiscrete(int steps) {
        // Integer division gives the step index, for example 95 s with steps 30 gives 3; steps 0
        // throws ArithmeticException.
        return (currentTimeMillis() / 1000) / ((long) steps);
    }

    public long getMillisToSeconds() {
        return currentTimeMillis() / 1000;
    }

    public int getTimeCorrectionMinutes() {
        synchronized (mLock) {
            if (mCachedCorrectionMinutes == null) {
                try {
                    // getInt throws ClassCastException when the value was stored as a String, so
                    // the fallback parses that String; non-numeric text throws
                    // NumberFormatException.
                    mCachedCorrectionMinutes = mPreferences.getInt(PREFERENCE_KEY_OFFSET_MINUTES, 0);
                } catch (ClassCastException e) {
                    mCachedCorrectionMinutes = Integer.valueOf(mPreferences.getString(PREFERENCE_KEY_OFFSET_MINUTES, "0"));
                }
            }
            return mCachedCorrectionMinutes.intValue();
        }
    }

    public int getTimeCorrectionSeconds() {
        synchronized (mLock) {
            if (mCachedCorrectionSeconds == null) {
                try {
                    mCachedCorrectionSeconds = mPreferences.getInt(PREFERENCE_KEY_OFFSET_SECONDS, 0);
                } catch (ClassCastException e) {
                    mCachedCorrectionSeconds = Integer.valueOf(mPreferences.getString(PREFERENCE_KEY_OFFSET_SECONDS, "0"));
                }
            }
            return mCachedCorrectionSeconds.intValue();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String name) {
        // A null key names no preference, so neither cache is cleared.
        if(name == null) {
            return;
        }
        if(name.equals(PREFERENCE_KEY_OFFSET_MINUTES)) {
            mCachedCorrectionMinutes = null;
        }
        if(name.equals(PREFERENCE_KEY_OFFSET_SECONDS)) {
            mCachedCorrectionSeconds = null;
        }
    }

    public void setTimeCorrectionMinutes(int minutes) {
        synchronized (mLock) {
            // apply updates the in-memory preferences at once, so clearing the cache makes the
            // next read return the new value.
            mPreferences.edit().putInt(PREFERENCE_KEY_OFFSET_MINUTES, minutes).apply();
            mCachedCorrectionMinutes = null;
        }
    }

    public void setTimeCorrectionSeconds(int seconds) {
        synchronized (mLock) {
            mPreferences.edit().putInt(PREFERENCE_KEY_OFFSET_SECONDS, seconds).apply();
            mCachedCorrectionSeconds = null;
        }
    }
}
