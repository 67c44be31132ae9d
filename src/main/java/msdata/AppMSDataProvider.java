package msdata;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.push.CMProjectParams;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;

/**
 * Параметры FCM-проектов, через которые приходят PUSH-уведомления, из настроек функциональности
 * банка.
 */
public final class AppMSDataProvider {

    public final MBSClient application;

    public AppMSDataProvider(MBSClient application) {
        this.application = application;
    }

    /**
     * Параметры проекта из раздела настроек функциональности; null, если настроек ещё нет.
     */
    public CMProjectParams getProjectParams(String functionality, FunctionalitySettings settings) {
        return getProjectParams(functionality, SettingKey.FCM_SENDER_ID, settings);
    }

    /**
     * Обычные (информационные) PUSH-уведомления: раздел CommonPush.
     */
    public CMProjectParams getUsualPushParams() {
        return getProjectParams(FunctionalitySettings.FUNCTIONALITY_COMMON_PUSH, SettingKey.FCM_SENDER_ID,
                application.getSettings().getFunctionalitySettings());
    }

    /**
     * PUSH-уведомления PayControl: раздел PayControl, отправитель задан своим ключом.
     */
    public CMProjectParams getPcPushParams() {
        return getProjectParams(FunctionalitySettings.FUNCTIONALITY_PC, SettingKey.PC_FCM_SENDER_ID,
                application.getSettings().getFunctionalitySettings());
    }

    private static CMProjectParams getProjectParams(String functionality, SettingKey senderKey, FunctionalitySettings settings) {
        if (settings == null) {
            return null;
        }
        return new CMProjectParams(
                settings.getSettingValue(functionality, senderKey.toString()),
                settings.getSettingValue(functionality, SettingKey.FCM_PROJECT_ID.toString()),
                settings.getSettingValue(functionality, SettingKey.FCM_APPLICATION_ID.toString()),
                settings.getSettingValue(functionality, SettingKey.FCM_API_KEY.toString()));
    }
}
