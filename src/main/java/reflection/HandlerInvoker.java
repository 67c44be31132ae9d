package reflection;

/**
 * HandlerInvoker under the name its callers in this package's name import it by; see {@link handlers.HandlerInvoker}, which
 * this class extends.
 */
public abstract class HandlerInvoker extends handlers.HandlerInvoker {
}
