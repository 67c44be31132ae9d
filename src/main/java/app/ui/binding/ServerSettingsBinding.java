/*
 * Gives one shape to two different settings layouts: a ConstraintLayout one built by bind, and a
 * LinearLayout one built by the constructor that takes layouts, a TextViewMasked and an ImageView.
 * Each constructor stores its views in the shared fields and records which layout it came from in
 * variant. It then calls nameViews, which copies those fields into a second set of alias names.
 * getRoot uses variant to pick the cast for rootView, and callers must not assume a field's
 * concrete type, since newsButton, for example, is a styled button in one variant and a
 * TextViewMasked in the other.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.resources.ResourceIds;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import androidx.viewbinding.ViewBinding;
import views.ViewLookup;

public final class ServerSettingsBinding implements ViewBinding {
    // Which layout the fields were taken from: 0 for the constraint layout, 1 for the linear one.
    public final int variant;

    /**
     * The outer layout of either variant; it is typed as ViewGroup so both constructors can store
     * their own root here.
     */
    public final android.view.ViewGroup rootView;

    /**
     * A StyledAppCompatButton in the constraint variant and the inner LinearLayout in the linear
     * one; typed as View to hold both.
     */
    public final View chatButton;

    /**
     * Typed as TextView so it can hold the styled button of one variant or the TextViewMasked of
     * the other.
     */
    public final TextView newsButton;

    public final StyledAppCompatTextView aboutLabel;

    public final StyledAppCompatTextView addServerLabel;

    public final StyledAppCompatTextView changeServerLabel;

    public final StyledAppCompatTextView pcKeysLabel;

    public final StyledAppCompatTextView scanQrLabel;

    /**
     * FrameLayout in the linear variant, a styled button in the constraint variant.
     */
    public final View mapButton;

    /**
     * ImageView in the linear variant, a styled button in the constraint variant.
     */
    public final View ratesButton;

    /**
     * A constraint Group in one variant and a styled text view in the linear one; code that treats
     * it as a Group must check variant first.
     */
    public final View serverDebugGroup;

    /*
     * Other names of the same views; set by nameViews.
     */
    public View buttonsGroup;
    /**
     * Like the other aliases this field is not final: nameViews assigns it, and a later
     * reassignment leaves chatButton unchanged.
     */
    public View chatBtn;
    /**
     * container, controlsLayout and root all receive rootView, so three aliases name the one outer
     * layout.
     */
    public android.view.ViewGroup container;
    public android.view.ViewGroup controlsLayout;
    public StyledAppCompatTextView labelAboutApp;
    public StyledAppCompatTextView labelAddServer;
    public StyledAppCompatTextView labelChangeServer;
    public StyledAppCompatTextView labelPcKeysImport;
    public StyledAppCompatTextView labelScanPcQrCode;
    public View mapBtn;
    public TextView newsBtn;
    public View ratesBtn;
    public android.view.ViewGroup root;
    public View serverHostControls;

    /**
     * Linear variant. Arguments map by position, not by name: innerLayout becomes chatButton,
     * frameLayout mapButton and maskedText newsButton. textView to textView5 fill the about, add,
     * change, pc keys and scan labels in that order, imageView becomes ratesButton and textView6
     * serverDebugGroup.
     */
    public ServerSettingsBinding(LinearLayout linearLayout, LinearLayout innerLayout, FrameLayout frameLayout,
            TextViewMasked maskedText, StyledAppCompatTextView textView, StyledAppCompatTextView textView2,
            StyledAppCompatTextView textView3, StyledAppCompatTextView textView4,
            StyledAppCompatTextView textView5, ImageView imageView, StyledAppCompatTextView textView6) {
        // Marks the LinearLayout variant; the default branch of getRoot relies on this root being
        // a LinearLayout.
        this.variant = 1;
        this.rootView = linearLayout;
        this.chatButton = innerLayout;
        this.mapButton = frameLayout;
        this.newsButton = maskedText;
        this.aboutLabel = textView;
        this.addServerLabel = textView2;
        this.changeServerLabel = textView3;
        this.pcKeysLabel = textView4;
        this.scanQrLabel = textView5;
        this.ratesButton = imageView;
        this.serverDebugGroup = textView6;
        // Must stay last: it reads the fields assigned above, and calling it earlier would copy
        // nulls into the aliases.
        nameViews();
    }

    /**
     * Constraint variant, used by bind; the Group becomes serverDebugGroup and the four buttons
     * fill the button fields.
     */
    public ServerSettingsBinding(ConstraintLayout constraintLayout, StyledAppCompatButton chatBtn,
            StyledAppCompatTextView labelAboutApp, StyledAppCompatTextView labelAddServer,
            StyledAppCompatTextView labelChangeServer, StyledAppCompatTextView labelPcKeysImport,
            StyledAppCompatTextView labelScanPcQrCode, StyledAppCompatButton mapBtn,
            StyledAppCompatButton newsBtn, StyledAppCompatButton ratesBtn, Group group) {
        this.variant = 0;
        this.rootView = constraintLayout;
        this.chatButton = chatBtn;
        this.aboutLabel = labelAboutApp;
        this.addServerLabel = labelAddServer;
        this.changeServerLabel = labelChangeServer;
        this.pcKeysLabel = labelPcKeysImport;
        this.scanQrLabel = labelScanPcQrCode;
        this.mapButton = mapBtn;
        this.newsButton = newsBtn;
        this.ratesButton = ratesBtn;
        this.serverDebugGroup = group;
        nameViews();
    }

    // Throws with the resource name of the first required child view that is missing.
    public static ServerSettingsBinding bind(View rootView) {
        // The cast happens before any lookup, so a root of another type fails with
        // ClassCastException even when every child is present.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        int id;
        missingId: {
            // The barrier is required but not kept; its absence makes bind throw as for any other
            // view.
            id = ResourceIds.barrier;
            Barrier barrier = (Barrier) ViewLookup.findChild(id, rootView);
            if (barrier == null) {
                break missingId;
            }
            id = ResourceIds.chatBtn;
            StyledAppCompatButton chatBtn = (StyledAppCompatButton) ViewLookup.findChild(id, rootView);
            if (chatBtn == null) {
                break missingId;
            }
            id = ResourceIds.label_about_app;
            StyledAppCompatTextView labelAboutApp = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (labelAboutApp == null) {
                break missingId;
            }
            id = ResourceIds.label_add_server;
            StyledAppCompatTextView labelAddServer = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (labelAddServer == null) {
                break missingId;
            }
            id = ResourceIds.label_change_server;
            StyledAppCompatTextView labelChangeServer = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (labelChangeServer == null) {
                break missingId;
            }
            id = ResourceIds.label_pc_keys_import;
            StyledAppCompatTextView labelPcKeysImport = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (labelPcKeysImport == null) {
                break missingId;
            }
            id = ResourceIds.label_scan_pc_qr_code;
            StyledAppCompatTextView labelScanPcQrCode = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (labelScanPcQrCode == null) {
                break missingId;
            }
            id = ResourceIds.mapBtn;
            StyledAppCompatButton mapBtn = (StyledAppCompatButton) ViewLookup.findChild(id, rootView);
            if (mapBtn == null) {
                break missingId;
            }
            id = ResourceIds.newsBtn;
            StyledAppCompatButton newsBtn = (StyledAppCompatButton) ViewLookup.findChild(id, rootView);
            if (newsBtn == null) {
                break missingId;
            }
            id = ResourceIds.ratesBtn;
            StyledAppCompatButton ratesBtn = (StyledAppCompatButton) ViewLookup.findChild(id, rootView);
            if (ratesBtn == null) {
                break missingId;
            }
            // The divider is required like the barrier and likewise not passed on.
            id = ResourceIds.server_debug_divider;
            StyledView serverDebugDivider = (StyledView) ViewLookup.findChild(id, rootView);
            if (serverDebugDivider == null) {
                break missingId;
            }
            id = ResourceIds.server_debug_group;
            Group serverDebugGroup = (Group) ViewLookup.findChild(id, rootView);
            if (serverDebugGroup == null) {
                break missingId;
            }
            // The argument list selects the constraint constructor, whose parameter types match
            // the eleven views found above.
            return new ServerSettingsBinding(constraintLayout, chatBtn, labelAboutApp, labelAddServer,
                    labelChangeServer, labelPcKeysImport, labelScanPcQrCode, mapBtn, newsBtn, ratesBtn,
                    serverDebugGroup);
        }
        // Example: if mapBtn is missing, the lookups from barrier through label_scan_pc_qr_code
        // have passed, id equals ResourceIds.mapBtn, and the message names that resource.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }

    @Override
    public View getRoot() {
        // Variant 0 was built from a ConstraintLayout; any other value comes from the linear
        // constructor, which sets 1 unconditionally.
        switch (variant) {
            case 0:
                return (ConstraintLayout) rootView;
            default:
                return (LinearLayout) rootView;
        }
    }

    /**
     * Sets the fields that are other names of the same views; the constructors call it last.
     */
    private void nameViews() {
        // Each alias gets the same reference as its primary field; reassigning either one later
        // does not update the other.
        this.buttonsGroup = this.serverDebugGroup;
        this.chatBtn = this.chatButton;
        this.container = this.rootView;
        this.controlsLayout = this.rootView;
        this.labelAboutApp = this.aboutLabel;
        this.labelAddServer = this.addServerLabel;
        this.labelChangeServer = this.changeServerLabel;
        this.labelPcKeysImport = this.pcKeysLabel;
        this.labelScanPcQrCode = this.scanQrLabel;
        this.mapBtn = this.mapButton;
        this.newsBtn = this.newsButton;
        this.ratesBtn = this.ratesButton;
        this.root = this.rootView;
        this.serverHostControls = this.serverDebugGroup;
    }
}
