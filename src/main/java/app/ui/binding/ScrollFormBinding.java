/*
 * Binds the views of a form rooted in a NestedScrollView and offers bind, which looks up fourteen
 * children by resource ID and builds the binding from them. bind checks each child in a fixed
 * order and stops at the first one that is absent, reporting its resource name in a
 * NullPointerException. Only when all fourteen are found does it call the constructor, which
 * stores them by position into a header text, a divider, a button, an icon and ten detail texts.
 * getRoot returns the scroll view.
 */
package app.ui.binding;

import android.view.View;

import app.resources.ResourceIds;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final StyledAppCompatTextView headerText;

    @NonNull
    public final StyledView dividerView;

    @NonNull
    public final StyledAppCompatButton submitButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final StyledAppCompatTextView detailText1;

    @NonNull
    public final StyledAppCompatTextView detailText2;

    @NonNull
    public final StyledAppCompatTextView detailText3;

    @NonNull
    public final StyledAppCompatTextView detailText4;

    @NonNull
    public final StyledAppCompatTextView detailText5;

    @NonNull
    public final StyledAppCompatTextView detailText6;

    @NonNull
    public final StyledAppCompatTextView detailText7;

    @NonNull
    public final StyledAppCompatTextView detailText8;

    @NonNull
    public final StyledAppCompatTextView detailText9;

    @NonNull
    public final StyledAppCompatTextView detailText10;

    public ScrollFormBinding(
            @NonNull NestedScrollView scrollRoot,
            @NonNull StyledAppCompatTextView headerText,
            @NonNull StyledView dividerView,
            @NonNull StyledAppCompatButton submitButton,
            @NonNull ImageView iconImage,
            @NonNull StyledAppCompatTextView detailText1,
            @NonNull StyledAppCompatTextView detailText2,
            @NonNull StyledAppCompatTextView detailText3,
            @NonNull StyledAppCompatTextView detailText4,
            @NonNull StyledAppCompatTextView detailText5,
            @NonNull StyledAppCompatTextView detailText6,
            @NonNull StyledAppCompatTextView detailText7,
            @NonNull StyledAppCompatTextView detailText8,
            @NonNull StyledAppCompatTextView detailText9,
            @NonNull StyledAppCompatTextView detailText10
    ) {
        // Plain stores in parameter order with no null checks; bind fills these arguments from its
        // lookups.
        this.scrollRoot = scrollRoot;
        this.headerText = headerText;
        this.dividerView = dividerView;
        this.submitButton = submitButton;
        this.iconImage = iconImage;
        this.detailText1 = detailText1;
        this.detailText2 = detailText2;
        this.detailText3 = detailText3;
        this.detailText4 = detailText4;
        this.detailText5 = detailText5;
        this.detailText6 = detailText6;
        this.detailText7 = detailText7;
        this.detailText8 = detailText8;
        this.detailText9 = detailText9;
        this.detailText10 = detailText10;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static ScrollFormBinding bind(View rootView) {
        // Holds the ID of the lookup under way. Each step sets it before searching, so after a
        // break it names the view that was not found.
        int id;
        // A break out of this labeled block skips the return and falls through to the error path.
        // The block cannot finish normally, because it ends with a return.
        missingId: {
            id = ResourceIds.contractor_name;
            // The cast throws ClassCastException if a view with this ID exists but has another
            // type. A null result passes the cast and is caught by the check below.
            StyledAppCompatTextView contractorName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (contractorName == null) {
                break missingId;
            }
            // Worked example: contractor_name is found but divider is absent. id was set to
            // ResourceIds.divider on this line, the break follows, and the message names divider's
            // resource.
            id = ResourceIds.divider;
            StyledView divider = (StyledView) ViewFinder.findChildViewById(id, rootView);
            if (divider == null) {
                break missingId;
            }
            id = ResourceIds.full_report_link;
            StyledAppCompatButton fullReportLink = (StyledAppCompatButton) ViewFinder.findChildViewById(id, rootView);
            if (fullReportLink == null) {
                break missingId;
            }
            // The one plain ImageView lookup. It becomes iconImage in the constructor.
            id = ResourceIds.ico_traffic_light;
            ImageView icoTrafficLight = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (icoTrafficLight == null) {
                break missingId;
            }
            // From here on, the text views become detailText1 to detailText10 in lookup order:
            // inn, item_action_delete, item_action_edit, item_action_payment_requisites,
            // item_action_settlements, kpp, label_kpp, label_legal_address, legal_address and
            // short_report_text.
            id = ResourceIds.inn;
            StyledAppCompatTextView inn = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (inn == null) {
                break missingId;
            }
            id = ResourceIds.item_action_delete;
            StyledAppCompatTextView itemActionDelete = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (itemActionDelete == null) {
                break missingId;
            }
            id = ResourceIds.item_action_edit;
            StyledAppCompatTextView itemActionEdit = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (itemActionEdit == null) {
                break missingId;
            }
            id = ResourceIds.item_action_payment_requisites;
            StyledAppCompatTextView itemActionPaymentRequisites = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (itemActionPaymentRequisites == null) {
                break missingId;
            }
            id = ResourceIds.item_action_settlements;
            StyledAppCompatTextView itemActionSettlements = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (itemActionSettlements == null) {
                break missingId;
            }
            id = ResourceIds.kpp;
            StyledAppCompatTextView kpp = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (kpp == null) {
                break missingId;
            }
            id = ResourceIds.label_kpp;
            StyledAppCompatTextView labelKpp = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelKpp == null) {
                break missingId;
            }
            id = ResourceIds.label_legal_address;
            StyledAppCompatTextView labelLegalAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelLegalAddress == null) {
                break missingId;
            }
            id = ResourceIds.legal_address;
            StyledAppCompatTextView legalAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (legalAddress == null) {
                break missingId;
            }
            id = ResourceIds.short_report_text;
            StyledAppCompatTextView shortReportText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (shortReportText == null) {
                break missingId;
            }
            // Casts rootView to NestedScrollView, so a root of another type throws
            // ClassCastException here, after all child lookups have succeeded. The argument order
            // must match the constructor: contractor_name is headerText, divider is dividerView,
            // full_report_link is submitButton, and ico_traffic_light is iconImage.
            return new ScrollFormBinding((NestedScrollView) rootView, contractorName, divider, fullReportLink, icoTrafficLight, inn, itemActionDelete, itemActionEdit, itemActionPaymentRequisites, itemActionSettlements, kpp, labelKpp, labelLegalAddress, legalAddress, shortReportText);
        }
        // getResourceName gives the full package:type/entry form of the ID. It throws
        // Resources.NotFoundException if no resource has that ID.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers get an unchecked NullPointerException, so bind needs no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns scrollRoot, the same object bind cast from its rootView argument.
        return scrollRoot;
    }
}
