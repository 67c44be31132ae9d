package app.ui.binding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds the amount interval and exchange rate texts of a rate row.
 */
public final class ListItemRateBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView amountInterval;
    public final StyledAppCompatTextView exchangeRate;
    public final Guideline guideline;

    public ListItemRateBinding(ConstraintLayout root, StyledAppCompatTextView amountInterval, StyledAppCompatTextView exchangeRate, Guideline guideline) {
        this.root = root;
        this.amountInterval = amountInterval;
        this.exchangeRate = exchangeRate;
        this.guideline = guideline;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
