package tech.brisavik.sdk.core;

/**
 * The user's activation states under the name the key-record parser and PcUser assign and compare
 * them by; each is the {@link InitState} of the same name.
 */
public final class UserStatus {

    public static final InitState NOT_INITIALIZED = InitState.NOT_INITIALIZED;
    public static final InitState NOT_ACTIVATED = InitState.NOT_ACTIVATED;
    public static final InitState ACTIVATED = InitState.ACTIVATED;

    private UserStatus() {
    }
}
