package app.ui.binding;

import android.view.View;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the card settings views, with a StyledMaterialCardView as the root. All references are
 * final and fixed at construction.
 */
public final class CardSettingsBinding implements ViewBinding {
    public final StyledMaterialCardView root;
    public final StyledGradientButton gradientButton;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final StyledMaterialButton button;
    public final StyledAppCompatTextView text6;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;

    /**
     * Eight of the eleven arguments are StyledAppCompatTextView, so the compiler cannot catch a
     * reordering among them. The two buttons have distinct types and would fail to compile if
     * misplaced.
     */
    public CardSettingsBinding(StyledMaterialCardView root, StyledGradientButton gradientButton, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4, StyledAppCompatTextView text5, StyledMaterialButton button, StyledAppCompatTextView text6, StyledAppCompatTextView text7, StyledAppCompatTextView text8) {
        this.root = root;
        this.gradientButton = gradientButton;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.button = button;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
    }

    /**
     * Returns the card view itself, typed as View.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
