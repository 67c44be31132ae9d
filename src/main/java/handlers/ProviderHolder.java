package handlers;

/**
 * Carries the PayControl key provider to the alert listener that reports a failed key access
 * once the user closes the warning (see PCKeyCallbackAdapter).
 */
public final class ProviderHolder {

    public final Object provider;

    public ProviderHolder(Object provider) {
        this.provider = provider;
    }
}
