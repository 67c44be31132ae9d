/*
 * Groups four views under a RelativeLayout root: a StyledMaterialButton, a CircularTimeProgress, a
 * PinEditText and a StyledAppCompatTextView. The constructor stores each under the field of the
 * same name, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

public final class PinCodeBinding implements ViewBinding {

    public final RelativeLayout root;
    public final StyledMaterialButton submitButton;
    public final CircularTimeProgress countdownProgress;
    public final PinEditText pinInput;
    public final StyledAppCompatTextView hintText;

    /**
     * No lookup or check happens here. A null argument is stored as given and fails only when that
     * field is dereferenced.
     */
    public PinCodeBinding(RelativeLayout root, StyledMaterialButton submitButton,
                          CircularTimeProgress countdownProgress, PinEditText pinInput,
                          StyledAppCompatTextView hintText) {
        this.root = root;
        this.submitButton = submitButton;
        this.countdownProgress = countdownProgress;
        this.pinInput = pinInput;
        this.hintText = hintText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
