package f2;

/**
 * How a masked input picks among its primary and affine formats.
 */
public enum MatchMode {

    /**
     * The whole entered string counts: every character a format takes adds to its affinity and
     * every character it drops takes from it.
     */
    WHOLE_STRING
}
