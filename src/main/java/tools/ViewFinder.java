package tools;

/**
 * ViewFinder under the name its callers in this package's name import it by; see {@link helpers.ViewFinder}, which
 * this class extends.
 */
public abstract class ViewFinder extends helpers.ViewFinder {
}
