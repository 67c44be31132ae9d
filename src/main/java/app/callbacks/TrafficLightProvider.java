package app.callbacks;

import com.valritix.mbcphone.interfaces.ITrafficLightManager;

/**
 * Gives callers access to the traffic light display manager.
 */
public interface TrafficLightProvider {
    /**
     * Управление отображением "Светофора".
     *
     * @return Должен возвращать ссылку на экземпляр ITrafficLightManager.
     */
    ITrafficLightManager getTrafficLightManager();
}
