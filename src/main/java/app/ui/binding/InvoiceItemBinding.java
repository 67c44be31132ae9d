package app.ui.binding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds the amount, date-and-number and payer texts of an invoice row.
 */
public final class InvoiceItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextViewMasked amountView;
    public final StyledAppCompatTextView dateNumberView;
    public final StyledAppCompatTextView payerView;

    /*
     * Other names of the same views.
     */
    public final TextViewMasked amountText;
    public final StyledAppCompatTextView dateNumberText;
    public final StyledAppCompatTextView payerText;

    public InvoiceItemBinding(ConstraintLayout root, TextViewMasked amountView, StyledAppCompatTextView dateNumberView, StyledAppCompatTextView payerView) {
        this.root = root;
        this.amountView = amountView;
        this.dateNumberView = dateNumberView;
        this.payerView = payerView;
        this.amountText = this.amountView;
        this.dateNumberText = this.dateNumberView;
        this.payerText = this.payerView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
