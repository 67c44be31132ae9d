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
    public final StyledAppCompatTextView documentTypeText;
    public final StyledAppCompatTextView referenceTypeText;
    public final StyledAppCompatTextView statusText;
    public final ImageView statusIndicator;
    public final StyledAppCompatTextView titleText;

    /**
     * statusIndicator comes first here, before root, unlike the field order. Callers must follow this
     * parameter order.
     */
    public ReferencePetitionListItemBinding(ImageView statusIndicator, ConstraintLayout root, StyledAppCompatTextView documentTypeText,
                                 StyledAppCompatTextView referenceTypeText, StyledAppCompatTextView statusText,
                                 StyledAppCompatTextView titleText) {
        this.root = root;
        this.documentTypeText = documentTypeText;
        this.referenceTypeText = referenceTypeText;
        this.statusText = statusText;
        this.statusIndicator = statusIndicator;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
