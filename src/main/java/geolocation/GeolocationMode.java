package geolocation;

/**
 * Режим работы GeolocationManager: разовые запросы местоположения по требованию либо постоянное
 * отслеживание, пока экран виден.
 */
public enum GeolocationMode {
    SINGLE_REQUESTS,
    LOCATION_TRACKING
}
