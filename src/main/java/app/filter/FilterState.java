/*
 * Holds the state of a credits filter: applyStructure stores the filter options and derives from
 * their rate scales the sorted distinct currency codes, taking the first as label; hashState
 * fingerprints the state and reset restores initial values.
 */
package app.filter;

import com.valritix.mbcphone.structures.CreditRateScale;
import com.valritix.mbcphone.structures.CreditsFilterOptions;
import com.valritix.mbcphone.toolset.CurrencyDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

/**
 * Состояние фильтра.
 */
public final class FilterState {
    public boolean flagged;

    public boolean active;

    /**
     * Первый по порядку код из структуры.
     */
    public String label;

    public String code;

    public int mode;

    public String currency;

    public String type;

    public String fromDate;

    public String toDate;

    public String accountId;

    public final HashSet selectedIds = new HashSet();

    public boolean urgent;

    public CreditsFilterOptions structure;

    /**
     * Уникальные коды из структуры, отсортированные.
     */
    public ArrayList items;

    /**
     * Возвращает хеш состояния фильтра.
     */
    public final int hashState() {
        // Covers the selected ids by content, since a HashSet hashes its elements, but leaves out
        // the items list, so items alone never changes the hash.
        return Objects.hash(
                flagged,
                label,
                active,
                code,
                mode,
                currency,
                type,
                fromDate,
                toDate,
                accountId,
                selectedIds,
                urgent,
                structure
        );
    }

    /**
     * Сбрасывает состояние фильтра.
     */
    public final void reset() {
        // Leaves items untouched; applyStructure empties it on its next call.
        flagged = false;
        active = false;
        label = null;
        code = null;
        mode = 0;
        currency = "1";
        type = null;
        fromDate = null;
        toDate = null;
        accountId = null;
        selectedIds.clear();
        urgent = false;
        structure = null;
    }

    /**
     * Устанавливает структуру фильтра.
     */
    public final void applyStructure(CreditsFilterOptions structure) {
        this.structure = structure;
        // items is reused: emptied here and created only for a non-empty rate scale list, so after
        // a null or empty structure it may be null or empty while label is null.
        if (items != null) {
            items.clear();
        }
        if (structure == null || structure.rateScales == null || structure.rateScales.isEmpty()) {
            label = null;
        } else {
            if (items == null) {
                items = new ArrayList(structure.rateScales.size());
            }
            for (CreditRateScale scale : structure.rateScales) {
                if (!items.contains(scale.currencyCode)) {
                    items.add(scale.currencyCode);
                }
            }
            // Duplicates are skipped above; sorting with the CurrencyDictionary.lock comparator
            // decides which code becomes label.
            Collections.sort(items, CurrencyDictionary.lock);
            label = (String) items.get(0);
        }
    }
}
