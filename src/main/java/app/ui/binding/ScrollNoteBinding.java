/*
 * Builds a binding for a NestedScrollView whose four styled text views and one LinearLayout are
 * found by resource id. Each found view is also exposed under a name matching its id. bind looks
 * the children up in a fixed order and passes them to the constructor, and if any is absent it
 * throws instead of building a partial object.
 */
package app.ui.binding;

import android.view.View;

import app.resources.ResourceIds;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ScrollNoteBinding implements ViewBinding {

    public final NestedScrollView scrollRoot;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final LinearLayout layout1;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView itemActionCreate;
    public final StyledAppCompatTextView itemActionDelete;
    public final StyledAppCompatTextView itemActionRename;
    public final StyledAppCompatTextView labelDetails;
    public final LinearLayout templateDetailsContainer;

    public ScrollNoteBinding(
        NestedScrollView scrollRoot,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        LinearLayout layout1
    ) {
        this.scrollRoot = scrollRoot;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.layout1 = layout1;
        this.itemActionCreate = this.text1;
        this.itemActionDelete = this.text2;
        this.itemActionRename = this.text3;
        this.labelDetails = this.text4;
        this.templateDetailsContainer = this.layout1;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static ScrollNoteBinding bind(View rootView) {
        // Holds the id currently being looked up. It is assigned before each search, so after a
        // break it still names the view that was not found.
        int id;
        // Breaking out of this labeled block skips the return and falls through to the error path.
        // Only a run in which all five lookups are non-null reaches the constructor.
        missingId: {
            id = ResourceIds.item_action_create;
            // The cast assumes the view found under this id is a StyledAppCompatTextView. A view
            // of another type throws ClassCastException here rather than the missing-view error.
            StyledAppCompatTextView itemActionCreate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (itemActionCreate == null) {
                break missingId;
            }
            id = ResourceIds.item_action_delete;
            StyledAppCompatTextView itemActionDelete = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (itemActionDelete == null) {
                break missingId;
            }
            id = ResourceIds.item_action_rename;
            StyledAppCompatTextView itemActionRename = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (itemActionRename == null) {
                break missingId;
            }
            id = ResourceIds.label_details;
            StyledAppCompatTextView labelDetails = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelDetails == null) {
                break missingId;
            }
            id = ResourceIds.template_details_container;
            LinearLayout templateDetailsContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (templateDetailsContainer == null) {
                break missingId;
            }
            // rootView itself must be a NestedScrollView or this cast throws. The found views go
            // in as text1 to text4 and layout1, so text1 and itemActionCreate end up as the same
            // view.
            return new ScrollNoteBinding((NestedScrollView) rootView, itemActionCreate, itemActionDelete, itemActionRename, labelDetails, templateDetailsContainer);
        }
        // Example: if item_action_create and item_action_delete are found but item_action_rename
        // is not, id still holds item_action_rename, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view is reported as a NullPointerException whose message ends with that
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return scrollRoot;
    }
}
