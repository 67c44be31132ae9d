package relations;

import java.util.HashMap;

/**
 * Branch-customer links of the bank data, keyed by link id.
 */
public final class RelationIndex {
    /**Связи по идентификатору.*/
    public HashMap linksById;
}
