/*
 * Binds a screen rooted in a CoordinatorLayout. bind looks up twenty-three children by resource
 * id, stopping at the first one missing, and wraps one of them in a nested ServerSettingsBinding.
 * The constructor stores every value under a generic field name. It then copies each value except
 * scrollView and toolbar into a second field whose name matches the id bind used, so code can use
 * either name for the same object. getRoot returns the CoordinatorLayout given to the constructor.
 */
package app.ui.binding;

import android.view.View;

import app.resources.ResourceIds;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;

public final class CoordinatorScreenBinding implements ViewBinding {

    /**
     * Also exposed as rootView. Both names refer to the object that bind cast to
     * CoordinatorLayout.
     */
    public final CoordinatorLayout root;
    public final StyledAppCompatTextView titleText;
    public final ChevronArrowView chevronArrow;
    public final FrameLayout container;
    public final LinearLayout headerLayout;
    /**
     * A nested binding, not a view. bind builds it with ServerSettingsBinding.bind on the
     * auth_secondary_controls_container view.
     */
    public final ServerSettingsBinding includedBar;
    public final StyledConstraintLayout contentLayout;
    public final ImageButton backButton;
    public final ImageButton menuButton;
    public final StyledAppCompatTextView detailText1;
    public final StyledAppCompatTextView detailText2;
    public final StyledAppCompatTextView detailText3;
    public final StyledAppCompatTextView detailText4;
    public final StyledAppCompatTextView detailText5;
    public final StyledAppCompatTextView detailText6;
    public final StyledAppCompatTextView detailText7;
    public final StyledAppCompatTextView detailText8;
    public final StyledAppCompatTextView detailText9;
    public final StyledAppCompatTextView detailText10;
    public final StyledAppCompatTextView footerText;
    public final LinearLayout footerLayout;
    /**
     * scrollView and toolbar are the only fields with no second name.
     */
    public final AutoNestedScrollView scrollView;
    public final StyledAppCompatTextView bottomText;
    public final Toolbar toolbar;

    /*
     * Other names of the same views.
     */
    public final StyledAppCompatTextView actionLabel;
    public final ChevronArrowView arrow;
    public final FrameLayout arrowContainer;
    public final LinearLayout authPrimaryControlsContainer;
    public final ServerSettingsBinding authSecondaryControlsContainer;
    public final StyledConstraintLayout contentContainer;
    public final ImageButton fingerPrint;
    public final ImageButton keyBack;
    public final StyledAppCompatTextView labelForgotCode;
    public final StyledAppCompatTextView number0;
    public final StyledAppCompatTextView number1;
    public final StyledAppCompatTextView number2;
    public final StyledAppCompatTextView number3;
    public final StyledAppCompatTextView number4;
    public final StyledAppCompatTextView number5;
    public final StyledAppCompatTextView number6;
    public final StyledAppCompatTextView number7;
    public final StyledAppCompatTextView number8;
    public final StyledAppCompatTextView number9;
    public final LinearLayout pinDotsContainer;
    public final CoordinatorLayout rootView;
    public final StyledAppCompatTextView title;

    /**
     * Takes the values in the order bind finds them, with root first. Only position ties a
     * parameter to its id, because the generic parameter names carry none. Example: bind passes
     * the number_0 view in the detailText2 slot, the constructor stores it there, and number0 is
     * then set from detailText2.
     */
    public CoordinatorScreenBinding(CoordinatorLayout root, StyledAppCompatTextView titleText, ChevronArrowView chevronArrow,
                                    FrameLayout container, LinearLayout headerLayout, ServerSettingsBinding includedBar,
                                    StyledConstraintLayout contentLayout, ImageButton backButton, ImageButton menuButton,
                                    StyledAppCompatTextView detailText1, StyledAppCompatTextView detailText2,
                                    StyledAppCompatTextView detailText3, StyledAppCompatTextView detailText4,
                                    StyledAppCompatTextView detailText5, StyledAppCompatTextView detailText6,
                                    StyledAppCompatTextView detailText7, StyledAppCompatTextView detailText8,
                                    StyledAppCompatTextView detailText9, StyledAppCompatTextView detailText10,
                                    StyledAppCompatTextView footerText, LinearLayout footerLayout,
                                    AutoNestedScrollView scrollView, StyledAppCompatTextView bottomText, Toolbar toolbar) {
        this.root = root;
        this.titleText = titleText;
        this.chevronArrow = chevronArrow;
        this.container = container;
        this.headerLayout = headerLayout;
        this.includedBar = includedBar;
        this.contentLayout = contentLayout;
        this.backButton = backButton;
        this.menuButton = menuButton;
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
        this.footerText = footerText;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
        this.bottomText = bottomText;
        this.toolbar = toolbar;
        // Each alias is read from a generic field already assigned above, so every pair refers to
        // one object. These lines must stay after those assignments, because the compiler rejects
        // reading a blank final field before it is assigned.
        this.actionLabel = this.titleText;
        this.arrow = this.chevronArrow;
        this.arrowContainer = this.container;
        this.authPrimaryControlsContainer = this.headerLayout;
        this.authSecondaryControlsContainer = this.includedBar;
        this.contentContainer = this.contentLayout;
        this.fingerPrint = this.backButton;
        this.keyBack = this.menuButton;
        // The digits are shifted by one slot. labelForgotCode is detailText1, number0 through
        // number8 are detailText2 through detailText10, and number9 is footerText, following the
        // constructor's parameter order.
        this.labelForgotCode = this.detailText1;
        this.number0 = this.detailText2;
        this.number1 = this.detailText3;
        this.number2 = this.detailText4;
        this.number3 = this.detailText5;
        this.number4 = this.detailText6;
        this.number5 = this.detailText7;
        this.number6 = this.detailText8;
        this.number7 = this.detailText9;
        this.number8 = this.detailText10;
        this.number9 = this.footerText;
        this.pinDotsContainer = this.footerLayout;
        // Inside the static bind, rootView means that method's parameter, since static code cannot
        // see this instance field.
        this.rootView = this.root;
        this.title = this.bottomText;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static CoordinatorScreenBinding bind(View rootView) {
        // Holds the id of the lookup in progress. After a break it is the id that failed, and the
        // throw at the end reports it.
        int id;
        // A break skips the return. Because lookups are ordered, when several views are absent
        // only the first one in this order is named.
        missingId: {
            // Each cast assumes the view's class. A view that is present but has the wrong type
            // throws ClassCastException instead of the missing-view exception.
            id = ResourceIds.action_label;
            StyledAppCompatTextView actionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (actionLabel == null) {
                break missingId;
            }
            id = ResourceIds.arrow;
            ChevronArrowView arrow = (ChevronArrowView) ViewFinder.findChildViewById(id, rootView);
            if (arrow == null) {
                break missingId;
            }
            id = ResourceIds.arrow_container;
            FrameLayout arrowContainer = (FrameLayout) ViewFinder.findChildViewById(id, rootView);
            if (arrowContainer == null) {
                break missingId;
            }
            id = ResourceIds.auth_primary_controls_container;
            LinearLayout authPrimaryControlsContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (authPrimaryControlsContainer == null) {
                break missingId;
            }
            id = ResourceIds.auth_secondary_controls_container;
            // Fetched as a plain View because it is handed to ServerSettingsBinding.bind rather
            // than stored directly. The null check here covers only this container, not the views
            // inside it.
            View authSecondaryControlsContainer = ViewFinder.findChildViewById(id, rootView);
            if (authSecondaryControlsContainer == null) {
                break missingId;
            }
            // The nested binding is built as soon as its container is found, before the remaining
            // lookups. Any exception it throws propagates from this call rather than through the
            // throw at the end of this method.
            ServerSettingsBinding authSecondaryControlsContainerBinding = ServerSettingsBinding.bind(authSecondaryControlsContainer);
            id = ResourceIds.content_container;
            StyledConstraintLayout contentContainer = (StyledConstraintLayout) ViewFinder.findChildViewById(id, rootView);
            if (contentContainer == null) {
                break missingId;
            }
            id = ResourceIds.finger_print;
            ImageButton fingerPrint = (ImageButton) ViewFinder.findChildViewById(id, rootView);
            if (fingerPrint == null) {
                break missingId;
            }
            id = ResourceIds.key_back;
            ImageButton keyBack = (ImageButton) ViewFinder.findChildViewById(id, rootView);
            if (keyBack == null) {
                break missingId;
            }
            id = ResourceIds.label_forgot_code;
            StyledAppCompatTextView labelForgotCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelForgotCode == null) {
                break missingId;
            }
            // The ten digit views are looked up from 0 to 9. If earlier views are all present, the
            // error names the lowest missing digit.
            id = ResourceIds.number_0;
            StyledAppCompatTextView number0 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number0 == null) {
                break missingId;
            }
            id = ResourceIds.number_1;
            StyledAppCompatTextView number1 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number1 == null) {
                break missingId;
            }
            id = ResourceIds.number_2;
            StyledAppCompatTextView number2 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number2 == null) {
                break missingId;
            }
            id = ResourceIds.number_3;
            StyledAppCompatTextView number3 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number3 == null) {
                break missingId;
            }
            id = ResourceIds.number_4;
            StyledAppCompatTextView number4 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number4 == null) {
                break missingId;
            }
            id = ResourceIds.number_5;
            StyledAppCompatTextView number5 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number5 == null) {
                break missingId;
            }
            id = ResourceIds.number_6;
            StyledAppCompatTextView number6 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number6 == null) {
                break missingId;
            }
            id = ResourceIds.number_7;
            StyledAppCompatTextView number7 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number7 == null) {
                break missingId;
            }
            id = ResourceIds.number_8;
            StyledAppCompatTextView number8 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number8 == null) {
                break missingId;
            }
            id = ResourceIds.number_9;
            StyledAppCompatTextView number9 = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (number9 == null) {
                break missingId;
            }
            id = ResourceIds.pin_dots_container;
            LinearLayout pinDotsContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (pinDotsContainer == null) {
                break missingId;
            }
            id = ResourceIds.scroll_view;
            AutoNestedScrollView scrollView = (AutoNestedScrollView) ViewFinder.findChildViewById(id, rootView);
            if (scrollView == null) {
                break missingId;
            }
            id = ResourceIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (title == null) {
                break missingId;
            }
            id = ResourceIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(id, rootView);
            if (toolbar == null) {
                break missingId;
            }
            // The argument order mirrors the constructor. Many slots share
            // StyledAppCompatTextView, so a swap would compile and silently put views under the
            // wrong names in both the generic and the second fields.
            return new CoordinatorScreenBinding((CoordinatorLayout) rootView, actionLabel, arrow, arrowContainer, authPrimaryControlsContainer, authSecondaryControlsContainerBinding, contentContainer, fingerPrint, keyBack, labelForgotCode, number0, number1, number2, number3, number4, number5, number6, number7, number8, number9, pinDotsContainer, scrollView, title, toolbar);
        }
        // Runs only after a break. getResourceName gives the full resource name of the failing id
        // for the message, and the local reuses the label's name, which Java allows.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns root, the same object as the rootView field.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
