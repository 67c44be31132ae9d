/*
 * Form field carrying a list of credit documents plus remark-mode state. The data list can be
 * replaced through its setter. The two remark collections are final and created empty once per
 * instance, so callers fill and clear them through the returned references rather than replacing
 * them.
 */
package com.valritix.mbcphone.widget.fields.model;

import android.util.SparseArray;

import com.valritix.mbcphone.structures.CreditDocs;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreditDocsField extends FormField {
    private List<CreditDocs> data;

    private boolean      remarkMode;

    private final Set<Integer>                           positionsWithRemark          = new HashSet<>();
    /**
     * Keyed by integer position; each entry maps a string key to a set of strings. A copy made by
     * the base clone shares this map and the set above, because that copy is shallow.
     */
    private final SparseArray<Map<String, Set<String>>>  positionsAttachmentsIdsWithRemarkMap = new SparseArray<>();

    public List<CreditDocs> getData() {
       return data; 
    }

    public void setData (List<CreditDocs> data) {
        this.data = data;
    }

    public SparseArray<Map<String, Set<String>>> getPositionsAttachmentsIdsWithRemarkMap() {
        return positionsAttachmentsIdsWithRemarkMap;
    }

    public Set<Integer> getPositionsWithRemark() {
        return positionsWithRemark;
    }

    public boolean isRemarkMode() {
        return remarkMode;
    }

    public void setRemarkMode(boolean remarkMode) {
        this.remarkMode = remarkMode;
    }
    
}
