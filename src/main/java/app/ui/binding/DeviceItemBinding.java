package app.ui.binding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds the views of a device row: unbind button, creation date and device name.
 */
public final class DeviceItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView btnUnbind;
    public final StyledAppCompatTextView created;
    public final StyledAppCompatTextView deviceName;

    public DeviceItemBinding(ConstraintLayout root, StyledAppCompatTextView btnUnbind, StyledAppCompatTextView created, StyledAppCompatTextView deviceName) {
        this.root = root;
        this.btnUnbind = btnUnbind;
        this.created = created;
        this.deviceName = deviceName;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
