/*
 * Finds a container, title, subtitle, label, image, amount and note view inside a
 * CoordinatorLayout and packs them into one immutable holder. bind looks each ID up in order and
 * stops at the first null. It then turns that ID's resource name into an exception. When all seven
 * are found, it casts the root and calls the constructor, and getRoot returns that
 * CoordinatorLayout.
 */
package app.ui.binding;

import android.view.View;

import app.resources.ResourceIds;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class CoordinatorImageBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final LinearLayout container;

    public final StyledAppCompatTextView title;

    public final StyledAppCompatTextView subtitle;

    public final StyledAppCompatTextView label;

    public final ImageView image;

    public final StyledAppCompatTextView amount;

    public final StyledAppCompatTextView note;

    public CoordinatorImageBinding(CoordinatorLayout root, LinearLayout container,
            StyledAppCompatTextView title, StyledAppCompatTextView subtitle,
            StyledAppCompatTextView label, ImageView image,
            StyledAppCompatTextView amount, StyledAppCompatTextView note) {
        this.root = root;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.image = image;
        this.amount = amount;
        this.note = note;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static CoordinatorImageBinding bind(View rootView) {
        // Holds the ID of the lookup in progress; when a lookup fails, the break leaves it set to
        // that ID, which is what the error message reports.
        int id;
        // The labeled block acts as a single failure exit: every null check breaks out of it, so
        // the return inside is reached only after all seven lookups succeed.
        missingId: {
            id = ResourceIds.container;
            // Each found view is cast straight to the type its field needs; a view of another type
            // under this ID raises ClassCastException rather than the missing-view error.
            LinearLayout container = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (container == null) {
                break missingId;
            }
            id = ResourceIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (title == null) {
                break missingId;
            }
            id = ResourceIds.subtitle;
            StyledAppCompatTextView subtitle = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (subtitle == null) {
                break missingId;
            }
            id = ResourceIds.label;
            StyledAppCompatTextView label = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (label == null) {
                break missingId;
            }
            id = ResourceIds.image;
            ImageView image = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (image == null) {
                break missingId;
            }
            id = ResourceIds.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (amount == null) {
                break missingId;
            }
            id = ResourceIds.note;
            StyledAppCompatTextView note = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (note == null) {
                break missingId;
            }
            // The root cast comes after all child lookups, so with a missing child the
            // missing-view error wins even when rootView is not a CoordinatorLayout.
            return new CoordinatorImageBinding((CoordinatorLayout) rootView, container, title, subtitle, label, image, amount, note);
        }
        // Example: if note is absent, id still equals ResourceIds.note here, and getResourceName
        // gives its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
