package binding;

/**
 * ViewFinder under the name its callers in this package's name import it by; see {@link views.ViewFinder}, which
 * this class extends.
 */
public abstract class ViewFinder extends views.ViewFinder {
}
