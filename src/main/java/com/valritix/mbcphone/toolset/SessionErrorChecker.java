package com.valritix.mbcphone.toolset;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.resources.StringIds;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.modules.AppMbsData;

/**
 * Проверяет ответ на признак истёкшей сессии (S103).
 * Если сессия просрочена, передаёт сообщение об ошибке в главный поток.
 */
public final class SessionErrorChecker {
    public final AppMbsData screenModule;

    public SessionErrorChecker(AppMbsData screenModule) {
        this.screenModule = screenModule;
    }

    /**
     * Returns true whenever any line of the response, ignoring case, is exactly "S103", even when
     * no message is posted. An empty or null response is never treated as expired.
     */
    public final boolean checkSessionExpired(String response, String error) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        for (String responseRow : response.toUpperCase().split("\n")) {
            if (responseRow.equals("S103")) { // session expired - "Session expired"
                // The message is posted only while a token is held, so a session that is already
                // gone does not show the error again.
                if (screenModule.token != null) {
                    String message = TextUtils.isEmpty(error)
                            ? StringResolver.getString(MBSClient.getAppContext(), StringIds.errorSessionExpired)
                            : error;
                    // Posted to the main looper because this check may run off the UI thread.
                    new Handler(Looper.getMainLooper()).post(new androidx.activity.MainThreadTasks(message, 27));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a PIN sign-in error means the stored PIN can no longer be used: the server reports
     * that no attempts are left (P302).
     */
    public final boolean checkForPinCodeInvalidity(String code) {
        return "P302".equalsIgnoreCase(code);
    }

    /**
     * See {@link #checkSessionExpired(String, String)}.
     */
    public final boolean handleErrors(String response, String error) {
        return checkSessionExpired(response, error);
    }
}
