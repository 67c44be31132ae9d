/*
 * Holds typed references to the views of a layout whose root is a LinearLayout, and builds them
 * from an inflated root. bind looks up eleven child views by resource id in a fixed order and
 * hands them to the constructor, which stores each one in a public final field. getRoot returns
 * the root, as the ViewBinding interface requires. The constructor's parameter names and the field
 * names differ from the resource ids, so the lookups in bind show which view each field holds.
 */
package app.ui.binding;

import android.view.View;

import app.resources.ResourceIds;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;

public final class ButtonListBinding implements ViewBinding {

    /**
     * The same object that was passed to bind, cast to LinearLayout. If the inflated root is
     * another type, bind throws ClassCastException before building anything.
     */
    public final LinearLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledGradientButton submitButton;
    public final LinearLayout row1;
    public final StyledAppCompatTextView label1;
    public final StyledAppCompatTextView label2;
    public final StyledAppCompatTextView label3;
    public final LinearLayout row2;
    public final StyledAppCompatTextView label4;
    public final StyledAppCompatTextView label5;
    public final StyledAppCompatTextView label6;
    public final LinearLayout row3;

    /**
     * Arguments are stored by position, not by name. bind passes address, build_route_btn,
     * fiz_layout and so on in this order. For example, submitButton holds the build_route_btn
     * view, label1 holds label_choose_department, and row3 holds working_time_container.
     */
    public ButtonListBinding(LinearLayout root, StyledAppCompatTextView hint, StyledGradientButton leadingContainer,
                             LinearLayout displayRow, StyledAppCompatTextView signature, StyledAppCompatTextView metaText,
                             StyledAppCompatTextView detailsText, LinearLayout amountRow,
                             StyledAppCompatTextView rub, StyledAppCompatTextView kop, StyledAppCompatTextView labelActions,
                             LinearLayout labelAmount) {
        this.root = root;
        this.titleText = hint;
        this.submitButton = leadingContainer;
        this.row1 = displayRow;
        this.label1 = signature;
        this.label2 = metaText;
        this.label3 = detailsText;
        this.row2 = amountRow;
        this.label4 = rub;
        this.label5 = kop;
        this.label6 = labelActions;
        this.row3 = labelAmount;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static ButtonListBinding bind(View rootView) {
        // id always holds the id of the lookup in progress. After a break it names the view that
        // was not found, and the throw below reports it.
        int id;
        // Breaking out of this labeled block skips the return and falls through to the throw. Java
        // keeps labels in a separate namespace, so the local String with the same name below does
        // not clash with it.
        missingId: {
            // Lookups run in this order and stop at the first null result. When several views are
            // absent, only the first one in this order is named in the exception.
            id = ResourceIds.address;
            StyledAppCompatTextView address = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (address == null) {
                break missingId;
            }
            id = ResourceIds.build_route_btn;
            StyledGradientButton buildRouteBtn = (StyledGradientButton) ViewFinder.findChildViewById(id, rootView);
            if (buildRouteBtn == null) {
                break missingId;
            }
            id = ResourceIds.fiz_layout;
            LinearLayout fizLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (fizLayout == null) {
                break missingId;
            }
            id = ResourceIds.label_choose_department;
            StyledAppCompatTextView labelChooseDepartment = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelChooseDepartment == null) {
                break missingId;
            }
            id = ResourceIds.label_working_time;
            StyledAppCompatTextView labelWorkingTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelWorkingTime == null) {
                break missingId;
            }
            id = ResourceIds.name;
            StyledAppCompatTextView name = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (name == null) {
                break missingId;
            }
            id = ResourceIds.phone_container;
            LinearLayout phoneContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (phoneContainer == null) {
                break missingId;
            }
            id = ResourceIds.phone_number;
            StyledAppCompatTextView phoneNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (phoneNumber == null) {
                break missingId;
            }
            id = ResourceIds.working_entity;
            StyledAppCompatTextView workingEntity = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (workingEntity == null) {
                break missingId;
            }
            id = ResourceIds.working_individual;
            StyledAppCompatTextView workingIndividual = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (workingIndividual == null) {
                break missingId;
            }
            id = ResourceIds.working_time_container;
            LinearLayout workingTimeContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (workingTimeContainer == null) {
                break missingId;
            }
            // Reached only when every lookup returned non-null. The argument order must match the
            // constructor exactly. Most slots share StyledAppCompatTextView, so a swap would still
            // compile and quietly put views under the wrong fields.
            return new ButtonListBinding((LinearLayout) rootView, address, buildRouteBtn, fizLayout, labelChooseDepartment, labelWorkingTime, name, phoneContainer, phoneNumber, workingEntity, workingIndividual, workingTimeContainer);
        }
        // getResourceName expands the numeric id that failed into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
