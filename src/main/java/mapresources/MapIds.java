package mapresources;

/**
 * MapIds under the name its callers in this package's name import it by; see {@link resources.MapIds}, which
 * this class extends.
 */
public abstract class MapIds extends resources.MapIds {
}
