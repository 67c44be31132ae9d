/*
 * Extends the block-paging adapter so that, after a block is updated, date headers with the same
 * key in chosen sections are merged. Subclasses choose those sections by name through
 * isDateGroupingSection.
 */
package com.valritix.mbcphone.adapters;

import androidx.core.util.Pair;

import com.valritix.mbcphone.structures.AmountTotals;

import java.util.ArrayList;
import java.util.List;

public abstract class DateGroupingPagingBlockListRVAdapter extends PagingBlockListRVAdapter {

    /**
     * Linear search that returns the first AmountTotals whose key equals date, or null.
     */
    private AmountTotals findDocumentHeaderByDate(List<Object> sectionData, String date) {
        for (Object item : sectionData) {
            if (item instanceof AmountTotals) {
                AmountTotals amountTotals = (AmountTotals) item;
                if (date.equals(amountTotals.key)) {
                    return amountTotals;
                }
            }
        }
        return null;
    }

    @Override
    public void updateBlock(int index, Object data) {
        super.updateBlock(index, data);
        // Each entry of data pairs a section name with its item list; the block is read back after
        // super has stored it.
        String section = this.data.get(index).first;
        if (isDateGroupingSection(section)) {
            List<Object> sectionData = (List<Object>) this.data.get(index).second;
            List<Object> updatedSectionData = new ArrayList<>();
            // A later header whose key was already seen is added into the first one and dropped;
            // all other items keep their order. Example: [H(d1), a, H(d1), b] becomes [H(d1)
            // holding both sums, a, b].
            for (Object item : sectionData) {
                if (item instanceof AmountTotals) {
                    AmountTotals amountTotals = (AmountTotals) item;
                    AmountTotals headerForDate = findDocumentHeaderByDate(updatedSectionData, amountTotals.key);
                    if (headerForDate != null) {
                        headerForDate.add(amountTotals);
                    } else {
                        updatedSectionData.add(item);
                    }
                } else {
                    updatedSectionData.add(item);
                }
            }

            // A size change means at least one header was merged, so only then is the block
            // replaced and the whole list redrawn.
            if (sectionData.size() != updatedSectionData.size()) {
                this.data.remove(index);
                this.data.add(index, new Pair<>(section, updatedSectionData));
                notifyDataSetChanged();
            }
        }
    }

    public abstract boolean isDateGroupingSection(String sectionName);
}
