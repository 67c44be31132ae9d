/*
 * Names security-relevant events and pairs each with a lowercase snake_case code returned by
 * getEventType.
 */
package tech.brisavik.sdk.core;

public enum SecurityEvent {
    KeyDeleted("key_deleted"),
    RootDetected("root_detected"),
    HighRiskAppsDetected("high_risk_apps_detected"),
    PasswordCorrect("password_correct"),
    PasswordChanged("password_changed"),
    PasswordIncorrect("password_incorrect");
    /**
     * Set once per constant; for example PasswordChanged carries "password_changed".
     */
    private final String eventType;
    SecurityEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
