package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * The binding of reference_petition_list_item, a reference petition row, whose root is a
 * ConstraintLayout.
 */
public final class ReferencePetitionListItemBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final StyledAppCompatTextView nameText;
    public final StyledAppCompatTextView roleText;
    public final StyledAppCompatTextView statusText;
    public final ImageView avatarImage;
    public final StyledAppCompatTextView actionText;

    /**
     * avatarImage comes first here, before root, unlike the field order. Callers must follow this
     * parameter order.
     */
    public ReferencePetitionListItemBinding(ImageView avatarImage, ConstraintLayout root, StyledAppCompatTextView nameText,
                                 StyledAppCompatTextView roleText, StyledAppCompatTextView statusText,
                                 StyledAppCompatTextView actionText) {
        this.root = root;
        this.nameText = nameText;
        this.roleText = roleText;
        this.statusText = statusText;
        this.avatarImage = avatarImage;
        this.actionText = actionText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
