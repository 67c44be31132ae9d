/*
 * Holds the views of an input field block: two LinearLayouts, a title and a helper text view, a
 * styled edit text, a styled text input layout, a styled container and an icon. The caller
 * supplies all eight views, and the binding only stores them and returns rootLayout as the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

import viewbinding.ViewBinding;

public final class InputFieldBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final StyledTextInputEditText inputField;
    @NonNull public final StyledLinearLayout inputContainer;
    @NonNull public final StyledAppCompatTextView helperView;
    @NonNull public final StyledImageView iconView;
    @NonNull public final StyledTextInputLayout inputLayout;

    /**
     * Parameters follow the field order exactly. rootLayout and contentLayout are both
     * LinearLayout, so passing them swapped compiles but makes getRoot return the view meant for
     * contentLayout.
     */
    public InputFieldBinding(@NonNull LinearLayout rootLayout,
                             @NonNull LinearLayout contentLayout,
                             @NonNull StyledAppCompatTextView titleView,
                             @NonNull StyledTextInputEditText inputField,
                             @NonNull StyledLinearLayout inputContainer,
                             @NonNull StyledAppCompatTextView helperView,
                             @NonNull StyledImageView iconView,
                             @NonNull StyledTextInputLayout inputLayout) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.inputField = inputField;
        this.inputContainer = inputContainer;
        this.helperView = helperView;
        this.iconView = iconView;
        this.inputLayout = inputLayout;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
