package ui;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;

/**
 * Whether the chat with the bank can be offered: the bank's settings must name a chat account,
 * and before login the settings must allow the chat for guests.
 */
public class WindowInsetsUtils {

    private static final String CHAT = FunctionalitySettings.FUNCTIONALITY_CHAT;

    protected WindowInsetsUtils() {
    }

    /**
     * True when the bank's settings configure a chat account.
     */
    public static boolean isChatEnabled() {
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        return settings != null && !TextUtils.isEmpty(settings.getSettingValue(CHAT, SettingKey.ACCOUNT.toString()));
    }

    /**
     * True after login, and before login when the settings open the chat to guests.
     */
    public static boolean isChatAllowed() {
        if (MBSClient.getAppContext().isLoggedInMode()) {
            return true;
        }
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        return settings != null && "1".equals(settings.getSettingValue(CHAT, SettingKey.CHAT_UNAUTHORIZED_MODE.toString()));
    }

    /**
     * See {@link #isChatEnabled()}.
     */
    public static boolean hasTopInset() {
        return isChatEnabled();
    }

    /**
     * See {@link #isChatAllowed()}.
     */
    public static boolean isKeyboardVisible() {
        return isChatAllowed();
    }

    /**
     * See {@link #isChatEnabled()}.
     */
    public static boolean isFeatureSupported() {
        return isChatEnabled();
    }

    /**
     * See {@link #isChatAllowed()}.
     */
    public static boolean isFeatureEnabled() {
        return isChatAllowed();
    }

    /**
     * See {@link #isChatEnabled()}.
     */
    public static boolean isSupported() {
        return isChatEnabled();
    }

    /**
     * See {@link #isChatAllowed()}.
     */
    public static boolean isEnabled() {
        return isChatAllowed();
    }

    /**
     * See {@link #isChatEnabled()}.
     */
    public static boolean isImeVisible() {
        return isChatEnabled();
    }

    /**
     * See {@link #isChatAllowed()}.
     */
    public static boolean isNavigationBarVisible() {
        return isChatAllowed();
    }
}
