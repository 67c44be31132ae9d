/*
 * Binds a label-value row by finding two required text views under a root LinearLayout. bind looks
 * up the label and then the value, and throws with the resource name of the first one missing. The
 * constructor can also be called directly with views already in hand.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.resources.ResourceIds;

import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class LabelValueItemBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final StyledAppCompatTextView labelView;
    @NonNull public final StyledAppCompatTextView valueView;

    public LabelValueItemBinding(@NonNull LinearLayout rootLayout,
                                 @NonNull StyledAppCompatTextView labelView,
                                 @NonNull StyledAppCompatTextView valueView) {
        this.rootLayout = rootLayout;
        this.labelView = labelView;
        this.valueView = valueView;
    }

    @NonNull public static LabelValueItemBinding bind(@NonNull View rootView) {
        final int labelId = ResourceIds.label;
        // id is set before each lookup so it always names the view that failed. If the label is
        // missing, the label is reported; if the label is found but the value is missing, the
        // value is reported.
        int id = labelId;
        StyledAppCompatTextView labelView = ViewFinder.findChildView(labelId, rootView);
        if (labelView != null) {
            final int valueId = ResourceIds.value;
            id = valueId;
            StyledAppCompatTextView valueView = ViewFinder.findChildView(valueId, rootView);
            if (valueView != null) {
                // The cast requires rootView to be a LinearLayout; any other root throws
                // ClassCastException, but only after both children were found.
                return new LabelValueItemBinding((LinearLayout) rootView, labelView, valueView);
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
