package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds the customer, INN and traffic-light views of a contractors group row.
 */
public final class ContractorsGroupBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView customer;
    public final ImageView icoTrafficLight;
    public final StyledAppCompatTextView inn;

    public ContractorsGroupBinding(ConstraintLayout root, StyledAppCompatTextView customer, ImageView icoTrafficLight, StyledAppCompatTextView inn) {
        this.root = root;
        this.customer = customer;
        this.icoTrafficLight = icoTrafficLight;
        this.inn = inn;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
