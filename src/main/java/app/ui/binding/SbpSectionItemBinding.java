package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

/**
 * Holds the title, description and icon of a section card.
 */
public final class SbpSectionItemBinding implements ViewBinding {
    public final StyledMaterialCardView root;
    public final StyledAppCompatTextView descriptionView;
    public final ImageView iconView;
    public final StyledAppCompatTextView titleView;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView description;
    public final ImageView icon;
    public final StyledAppCompatTextView title;

    public SbpSectionItemBinding(StyledMaterialCardView root, StyledAppCompatTextView descriptionView, ImageView iconView, StyledAppCompatTextView titleView) {
        this.root = root;
        this.descriptionView = descriptionView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.description = this.descriptionView;
        this.icon = this.iconView;
        this.title = this.titleView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
