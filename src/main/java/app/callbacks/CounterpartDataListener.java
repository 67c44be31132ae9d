package app.callbacks;

import android.os.Bundle;

/**
 * Carries a counterpart data request by uuid and delivers its result in a Bundle.
 */
public interface CounterpartDataListener {
    /**
     * Обработка события загрузки данных контрагента
     *
     * @param returnData результаты обработки
     */
    void onCounterpartDataRequestDone(Bundle returnData);

    /**
     * Вызов события загрузки данных контрагента
     *
     * @param uuid идентификатор контрагента
     */
    void requestCounterpartData(String uuid);

}
