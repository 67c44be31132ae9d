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
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelText;
    public final StyledAppCompatTextView valueText;
    public final StyledAppCompatTextView footerText;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView amount;
    public final StyledAppCompatTextView dateFrom;
    public final StyledAppCompatTextView documentTypeNumber;
    public final StyledAppCompatTextView receiver;
    public final StyledAppCompatTextView remainingAmount;

    public FilingListItemBinding(
            ConstraintLayout root,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView subtitleText,
            StyledAppCompatTextView labelText,
            StyledAppCompatTextView valueText,
            StyledAppCompatTextView footerText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.footerText = footerText;
        this.amount = this.titleText;
        this.dateFrom = this.subtitleText;
        this.documentTypeNumber = this.labelText;
        this.receiver = this.valueText;
        this.remainingAmount = this.footerText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
