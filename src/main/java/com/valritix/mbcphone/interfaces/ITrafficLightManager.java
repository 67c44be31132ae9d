package com.valritix.mbcphone.interfaces;

import android.os.Bundle;

/**
 * Управление отображением "Светофора": запрос проверки контрагента и ссылки на полный отчёт.
 * Результаты приходят из TrafficLightUIDrawer; null означает, что запрос не удался.
 */
public interface ITrafficLightManager {

    void requestCheckContractor(String INN);

    void onCheckContractorRequestDone(Bundle resultData);

    void requestLinkContractor(String INN);

    void onLinkContractorRequestDone(String link);
}
