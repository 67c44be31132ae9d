package tech.brisavik.sdk.core;

import android.os.Bundle;

/**
 * Операции V7: добавляет получение списка лицензий.
 */
public final class ProtocolV7 extends ProtocolV6 {

    /**
     * Возвращает версию API для данного протокола.
     *
     * @return версия API (7)
     */
    @Override
    public final int getApiVersion() {
        // Only the API version changes; the schema version stays 3, inherited from ProtocolV6.
        return 7;
    }

    /**
     * Запрашивает список лицензий сервера.
     *
     * @param responseHandler обработчик результата
     */
    @Override
    public final void deliverToCallback(PcUser pcUser, LicenseSync responseHandler) {

        Bundle parameters = new Bundle();
        // BridgeHandler selector 1 is used here, while the transaction status request uses
        // selector 0 with the same handler type.
        executeRequest(new ApiTask(RequestMethod.METHOD_GET_LICENSES_V7, 9), HttpMethod.POST, parameters,
                PCSDK.getInstance().deviceInfo, pcUser, new CallbackAdapter2(responseHandler, 1));
    }

    public ProtocolV7(int kind, Object first, Object second) {
        super(kind, first, second);
    }
}
