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

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView contractorInn;
    public final StyledAppCompatTextView contractorName;
    public final ImageView trafficLight;

    public ContractorsGroupBinding(ConstraintLayout root, StyledAppCompatTextView customer, ImageView icoTrafficLight, StyledAppCompatTextView inn) {
        this.root = root;
        this.customer = customer;
        this.icoTrafficLight = icoTrafficLight;
        this.inn = inn;
        this.contractorInn = this.inn;
        this.contractorName = this.customer;
        this.trafficLight = this.icoTrafficLight;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
