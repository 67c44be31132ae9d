package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;

/**
 * Holds a list layout: a title, a gradient button, three rows and six labels.
 */
public final class ButtonListBinding implements ViewBinding {

    public final LinearLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledGradientButton submitButton;
    public final LinearLayout row1;
    public final StyledAppCompatTextView label1;
    public final StyledAppCompatTextView label2;
    public final StyledAppCompatTextView label3;
    public final LinearLayout row2;
    public final StyledAppCompatTextView label4;
    public final StyledAppCompatTextView label5;
    public final StyledAppCompatTextView label6;
    public final LinearLayout row3;

    /**
     * Stored by position. For example, leadingContainer becomes submitButton, rub and kop become
     * label4 and label5, and labelAmount becomes row3.
     */
    public ButtonListBinding(LinearLayout root, StyledAppCompatTextView hint, StyledGradientButton leadingContainer,
                             LinearLayout displayRow, StyledAppCompatTextView signature, StyledAppCompatTextView metaText,
                             StyledAppCompatTextView detailsText, LinearLayout amountRow,
                             StyledAppCompatTextView rub, StyledAppCompatTextView kop, StyledAppCompatTextView labelActions,
                             LinearLayout labelAmount) {
        this.root = root;
        this.titleText = hint;
        this.submitButton = leadingContainer;
        this.row1 = displayRow;
        this.label1 = signature;
        this.label2 = metaText;
        this.label3 = detailsText;
        this.row2 = amountRow;
        this.label4 = rub;
        this.label5 = kop;
        this.label6 = labelActions;
        this.row3 = labelAmount;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
