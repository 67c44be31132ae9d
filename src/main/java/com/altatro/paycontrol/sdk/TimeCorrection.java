/*
 * Keeps a clock offset in whole seconds in the default SharedPreferences under
 * "timeCorrectionSeconds" and applies it to System.currentTimeMillis. The offset is read once and
 * cached. The cache is cleared by setTimeCorrectionSeconds, by proceed, and by the change listener
 * this object registers on itself in the constructor, so the next read reloads the stored value.
 */
package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class TimeCorrection implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final SharedPreferences prefs;
	private Integer cachedCorrection;
	private final Object lock = new Object();

    public TimeCorrection(Context context) {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public long getCorrectedTimeMillis() {
        // The 1000L keeps the multiplication in long, avoiding int overflow for large offsets. For
        // example, an offset of -30 subtracts 30,000 ms from the current time.
        return System.currentTimeMillis() + getTimeCorrectionSeconds() * 1000L;
    }

    public long getCorrectedTime() {
        return getCorrectedTimeMillis();
    }

    public long getCorrectedTimeSeconds() {
        return getCorrectedTimeMillis() / 1000L;
    }

    public int getTimeCorrectionSeconds() {

        int result;
        synchronized (lock) {
            if (cachedCorrection == null) {
                try {
                    // If the key holds a string, it is parsed instead. A non-numeric string throws
                    // NumberFormatException to the caller, and a missing key gives 0.
                    cachedCorrection = prefs.getInt("timeCorrectionSeconds", 0);
                } catch(ClassCastException e) {
                    // value may be stored as a string
                    cachedCorrection = Integer.valueOf(prefs.getString("timeCorrectionSeconds", "0"));
                }
            }
            result = cachedCorrection.intValue();
        }

        return result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key == null) {
            return;
        }

        // Only changes to this key clear the cache; other keys and a null key are ignored.
        if (key.equals("timeCorrectionSeconds")) {
            // Invalidate cache
            cachedCorrection = null;
        }
    }

    /**
     * Called once a time sync has ended: drops the cached offset so the next read takes the value
     * the sync stored.
     */
    public void proceed() {
        synchronized (lock) {
            cachedCorrection = null;
        }
    }

    public void setTimeCorrectionSeconds(int timeCorrectionSeconds) {

        synchronized (lock) {
            // commit writes synchronously before the cache is cleared, so the next read sees the
            // new value.
            prefs.edit().putInt("timeCorrectionSeconds", timeCorrectionSeconds).commit();
            // Invalidate cache
            cachedCorrection = null;
        }
    }

}
