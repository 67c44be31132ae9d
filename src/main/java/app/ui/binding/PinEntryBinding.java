/*
 * Holds a RelativeLayout root, a PinEditText for PIN input and a styled hint text view, all given
 * by the caller; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class PinEntryBinding implements ViewBinding {
    public final RelativeLayout root;

    public final PinEditText pinInput;

    public final StyledAppCompatTextView hint;

    /**
     * No views are looked up or checked here.
     */
    public PinEntryBinding(RelativeLayout root, PinEditText pinInput,
            StyledAppCompatTextView hint) {
        this.root = root;
        this.pinInput = pinInput;
        this.hint = hint;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
