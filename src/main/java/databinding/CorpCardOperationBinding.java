package databinding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds the amount, description and outlet texts of a corporate card operation row.
 */
public final class CorpCardOperationBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextViewMasked amountView;
    public final StyledAppCompatTextView descriptionView;
    public final StyledAppCompatTextView outletNameView;

    public CorpCardOperationBinding(ConstraintLayout root, TextViewMasked amountView, StyledAppCompatTextView descriptionView, StyledAppCompatTextView outletNameView) {
        this.root = root;
        this.amountView = amountView;
        this.descriptionView = descriptionView;
        this.outletNameView = outletNameView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
