package tech.brisavik.sdk.core;

/**
 * The threats PCSDK reports for the keys that ask for it, under the names its checks call them by;
 * see {@link SecurityEvent}.
 */
public final class ThreatVector {

    /**
     * See {@link SecurityEvent#RootDetected}.
     */
    public static final SecurityEvent RootDetected = SecurityEvent.RootDetected;

    /**
     * See {@link SecurityEvent#HighRiskAppsDetected}.
     */
    public static final SecurityEvent HighRiskAppsDetected = SecurityEvent.HighRiskAppsDetected;

    private ThreatVector() {
    }
}
