/*
 * Keeps a ConstraintLayout root and five text views of one row as final fields. Row code can then
 * set amount, dateFrom, documentTypeNumber, receiver and remainingAmount without looking them up.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

/**
 * The binding of filing_list_item, a row of FilingsListRVAdapter: five text views under a
 * ConstraintLayout.
 */
public final class FilingListItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView amount;
    public final StyledAppCompatTextView dateFrom;
    public final StyledAppCompatTextView documentTypeNumber;
    public final StyledAppCompatTextView receiver;
    public final StyledAppCompatTextView remainingAmount;

    /**
     * All five text parameters share one type, so they must be passed in exactly this order. A
     * swapped pair, such as amount and remainingAmount, compiles and leaves each field holding the
     * other's view.
     */
    public FilingListItemBinding(
            ConstraintLayout root,
            StyledAppCompatTextView amount,
            StyledAppCompatTextView dateFrom,
            StyledAppCompatTextView documentTypeNumber,
            StyledAppCompatTextView receiver,
            StyledAppCompatTextView remainingAmount
    ) {
        this.root = root;
        this.amount = amount;
        this.dateFrom = dateFrom;
        this.documentTypeNumber = documentTypeNumber;
        this.receiver = receiver;
        this.remainingAmount = remainingAmount;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
