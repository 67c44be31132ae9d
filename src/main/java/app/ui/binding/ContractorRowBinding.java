/*
 * Builds a row binding from an already inflated view by finding three children by ID and casting
 * the view itself to a ConstraintLayout. bind looks the children up one at a time and stops at the
 * first that is absent, reporting its ID in a NullPointerException. The constructor alone does no
 * lookup. The label field is the child whose ID is amount.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import viewbinding.ViewBinding;

public final class ContractorRowBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView label;
    public final StyledAppCompatTextView nameText;
    public final StyledImageView iconMark;

    public ContractorRowBinding(
            ConstraintLayout root,
            TextView label,
            StyledAppCompatTextView nameText,
            StyledImageView iconMark
    ) {
        this.root = root;
        this.label = label;
        this.nameText = nameText;
        this.iconMark = iconMark;
    }

    public static ContractorRowBinding bind(View view) {
        // viewId always holds the ID of the last lookup tried, so the throw below names the one
        // that came back null. For example, if amount and contractor_name are found but
        // ico_contractor_mark is not, the message names ico_contractor_mark.
        int viewId = ResourceIds.amount;
        TextView label = (TextView) ViewFinder.findChildViewById(viewId, view);
        if (label != null) {
            viewId = ResourceIds.contractor_name;
            StyledAppCompatTextView nameText = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
            if (nameText != null) {
                viewId = ResourceIds.ico_contractor_mark;
                StyledImageView iconMark = (StyledImageView) ViewFinder.findChildViewById(viewId, view);
                if (iconMark != null) {
                    // This line is reached only after all three lookups succeed. A root that is
                    // not a ConstraintLayout then fails here with a ClassCastException.
                    return new ContractorRowBinding((ConstraintLayout) view, label, nameText, iconMark);
                }
            }
        }

        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
