package tech.brisavik.sdk.core;

import java.util.Objects;

import org.json.JSONObject;

/**
 * An event carrying a payload and flags for the extra information to include.
 */
public final class SessionEvent {

    public final JSONObject payload;
    public final boolean includeSystemInfo;
    public final boolean includeNetworkInfo;
    public final int attemptCount;
    public final long timestamp;

    /**
     * Constructs a new event with the supplied parameters.
     *
     * @param payload    Contents to be written into the outgoing message.
     * @param systemInfo Flags selecting the extra information to include.
     * @param attempt    Number of the current attempt.
     */
    public SessionEvent(JSONObject payload, int systemInfo, int attempt) {
        this.payload = payload;
        // Bit 8 (0x08) selects system info and bit 16 (0x10) network info; a value of 24 sets
        // both.
        this.includeSystemInfo = (systemInfo & 8) != 0;
        this.includeNetworkInfo = (systemInfo & 0x10) != 0;
        this.attemptCount = attempt;
        // The timestamp comes from the SDK's real time, not the device clock.
        this.timestamp = PCSDK.getInstance().getRealTime();
    }

    /**
     * Equality ignores the payload and timestamp, so two events with the same flags and attempt
     * count are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SessionEvent event = (SessionEvent) o;
        return includeSystemInfo == event.includeSystemInfo
                && includeNetworkInfo == event.includeNetworkInfo
                && attemptCount == event.attemptCount;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields that equals compares, so the two stay consistent.
        return Objects.hash(includeSystemInfo, includeNetworkInfo, attemptCount);
    }
}
