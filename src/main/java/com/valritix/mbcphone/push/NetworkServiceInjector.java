/*
 * Static helpers that assign a DocumentTaskExecutor into the package-visible networkService field
 * of each of three push services. PushSettingsService sends every request through that field, so
 * it must be set before that service handles a message.
 */
package com.valritix.mbcphone.push;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

/**
 * Устанавливает сервис сетевых запросов в PUSH-сервисы
 */
public abstract class NetworkServiceInjector {

    public static void injectDeviceRegistrationNetwork(DeviceRegistrationService service, DocumentTaskExecutor networkService) {
        service.networkService = networkService;
    }

    public static void injectPushSettingsNetwork(PushSettingsService service, DocumentTaskExecutor networkService) {
        service.networkService = networkService;
    }

    public static void injectPushHandlingNetwork(PushHandlingService service, DocumentTaskExecutor networkService) {
        service.networkService = networkService;
    }
}
