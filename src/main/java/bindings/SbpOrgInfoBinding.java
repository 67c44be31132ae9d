package bindings;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds the views of the organisation info sheet of the fast payment system.
 */
public final class SbpOrgInfoBinding implements ViewBinding {
    public final LinearLayout root;
    public final StyledAppCompatTextView inn;
    public final StyledAppCompatTextView sbpCustomerId;
    public final StyledAppCompatTextView title;

    public SbpOrgInfoBinding(LinearLayout root, StyledAppCompatTextView inn, StyledAppCompatTextView sbpCustomerId, StyledAppCompatTextView title) {
        this.root = root;
        this.inn = inn;
        this.sbpCustomerId = sbpCustomerId;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
