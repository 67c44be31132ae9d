/*
 * Keeps the seven parts of an error-state layout as public final fields: a StyledRelativeLayout
 * root, one MultiRoleHolder and five text views. The constructor fills them in the order given.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.google.android.gms.gcm.MultiRoleHolder;

/**
 * Holds an error-state layout. iconView is an app-bar binding, not a view.
 */
public final class ErrorStateBinding implements ViewBinding {

    public final StyledRelativeLayout root;
    /**
     * The only field not typed as a view or layout. It is stored exactly as passed, with no cast.
     */
    public final MultiRoleHolder iconView;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView messageText;
    public final StyledAppCompatTextView retryText;
    public final StyledAppCompatTextView cancelText;
    public final StyledAppCompatTextView footerText;

    /**
     * Parameter names match field names one to one, but the five text views share a type, so their
     * order at the call site alone decides which field each lands in.
     */
    public ErrorStateBinding(StyledRelativeLayout root, MultiRoleHolder iconView, StyledAppCompatTextView titleText,
                             StyledAppCompatTextView messageText, StyledAppCompatTextView retryText,
                             StyledAppCompatTextView cancelText, StyledAppCompatTextView footerText) {
        this.root = root;
        this.iconView = iconView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.retryText = retryText;
        this.cancelText = cancelText;
        this.footerText = footerText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
