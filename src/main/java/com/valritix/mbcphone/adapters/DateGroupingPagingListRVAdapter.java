/*
 * Appends each page to a flat list. A new AmountTotals header whose date key already exists is
 * folded into the existing header instead of being added again.
 */
package com.valritix.mbcphone.adapters;

import com.valritix.mbcphone.structures.AmountTotals;

import java.util.ArrayList;
import java.util.List;

public abstract class DateGroupingPagingListRVAdapter<T> extends PagingListRVAdapter<T> {

    private AmountTotals findDocumentHeaderByDate(String date) {
        for (T t : data) {
            if (t instanceof AmountTotals) {
                AmountTotals amountTotals = (AmountTotals) t;
                if (date.equals(amountTotals.key)) {
                    return amountTotals;
                }
            }
        }
        return null;
    }

    @Override
    public void updateData(Object newEntries) {
        // The list is created on first use.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (newEntries != null) {
            // Headers are looked up in data as it grows, so duplicates within the same page merge
            // too. Example: a page [H(d1), x, H(d1)] adds H(d1) and x, then folds the second
            // header into the first.
            for (Object object : (List<Object>) newEntries) {
                if (object instanceof AmountTotals) {
                    AmountTotals amountTotals = (AmountTotals) object;
                    AmountTotals headerForDate = findDocumentHeaderByDate(amountTotals.key);
                    if (headerForDate != null) {
                        headerForDate.add(amountTotals);
                    } else {
                        data.add((T) object);
                    }
                } else {
                    data.add((T) object);
                }
            }
        }
        // Redraws the whole list even when newEntries is null.
        notifyDataSetChanged();
    }
}
