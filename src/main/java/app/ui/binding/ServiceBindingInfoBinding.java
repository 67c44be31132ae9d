package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

/**
 * Holds the icon, image and title of a service binding info row.
 */
public final class ServiceBindingInfoBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledImageView enabledServiceIcon;
    public final ImageView serviceImage;
    public final StyledAppCompatTextView titleView;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView title;

    public ServiceBindingInfoBinding(ConstraintLayout root, StyledImageView enabledServiceIcon, ImageView serviceImage, StyledAppCompatTextView titleView) {
        this.root = root;
        this.enabledServiceIcon = enabledServiceIcon;
        this.serviceImage = serviceImage;
        this.titleView = titleView;
        this.title = this.titleView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
