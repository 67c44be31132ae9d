/*
 * Builds a binding for a layout rooted in a StyledRelativeLayout by looking up fifteen child views
 * in a fixed order, stopping at the first one not found. Three button views are wrapped in
 * MultiRoleBinding objects as soon as they are found. Only those wrappers, plus the image preview,
 * the camera PreviewView and the frame image, are kept. The other views are looked up only so that
 * a missing one makes bind throw. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledView;

import app.resources.ResourceIds;
import views.ViewFinder;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * The three button fields are MultiRoleBinding wrappers, not raw views. The buttons are reached
 * through these wrappers.
 */
public final class QrScannerBinding implements ViewBinding {

    /**
     * The object passed to bind, cast to StyledRelativeLayout. Any other root type fails that
     * cast.
     */
    public final StyledRelativeLayout root;
    public final MultiRoleBinding cancelButtonBinding;
    public final MultiRoleBinding decodeButtonBinding;
    public final MultiRoleBinding galleryButtonBinding;
    public final ImageView imagePreview;
    public final PreviewView previewView;
    public final ImageView qrFrame;

    /**
     * Parameter names match the fields except for the three buttons, which are stored under field
     * names ending in Binding.
     */
    public QrScannerBinding(StyledRelativeLayout root, MultiRoleBinding cancelButton,
                            MultiRoleBinding decodeButton, MultiRoleBinding galleryButton,
                            ImageView imagePreview, PreviewView previewView, ImageView qrFrame) {
        this.root = root;
        this.cancelButtonBinding = cancelButton;
        this.decodeButtonBinding = decodeButton;
        this.galleryButtonBinding = galleryButton;
        this.imagePreview = imagePreview;
        this.previewView = previewView;
        this.qrFrame = qrFrame;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** Связывает корневой view с привязкой. */
    public static QrScannerBinding bind(android.view.View rootView) {
        // Tracks the id of the current lookup so the throw after the block can name the one that
        // failed.
        int id;
        missingId: {
            // Lookups run in alphabetical order of id name, from bottomBar to topBound. This order
            // decides which view the error reports when several are absent.
            id = ResourceIds.bottomBar;
            // bottomBar, bottomBound and buttonLayout are only checked for presence. None of them
            // is passed to the constructor.
            StyledView bottomBar = (StyledView) ViewFinder.findChildViewById(id, rootView);
            if (bottomBar == null) {
                break missingId;
            }
            id = ResourceIds.bottomBound;
            Guideline bottomBound = (Guideline) ViewFinder.findChildViewById(id, rootView);
            if (bottomBound == null) {
                break missingId;
            }
            id = ResourceIds.buttonLayout;
            LinearLayout buttonLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (buttonLayout == null) {
                break missingId;
            }
            id = ResourceIds.cancelButton;
            // Fetched as a plain View so the null check runs before the cast. The cast to
            // StyledMaterialButton then throws ClassCastException if the view has another class.
            android.view.View cancelButtonView = ViewFinder.findChildViewById(id, rootView);
            if (cancelButtonView == null) {
                break missingId;
            }
            // The cancel button is cast to StyledMaterialButton and wrapped with 7 as the second
            // argument. The decode and gallery buttons below are cast to StyledGradientButton and
            // wrapped with 6. Each cast must match the view class in the layout.
            MultiRoleBinding cancelButton = new MultiRoleBinding((StyledMaterialButton) cancelButtonView, 7);
            id = ResourceIds.decodeButton;
            android.view.View decodeButtonView = ViewFinder.findChildViewById(id, rootView);
            if (decodeButtonView == null) {
                break missingId;
            }
            MultiRoleBinding decodeButton = new MultiRoleBinding((StyledGradientButton) decodeButtonView, 6);
            id = ResourceIds.galleryButton;
            android.view.View galleryButtonView = ViewFinder.findChildViewById(id, rootView);
            if (galleryButtonView == null) {
                break missingId;
            }
            MultiRoleBinding galleryButton = new MultiRoleBinding((StyledGradientButton) galleryButtonView, 6);
            id = ResourceIds.imagePreview;
            ImageView imagePreview = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (imagePreview == null) {
                break missingId;
            }
            // The two bars and two Guidelines on each of the left, right and top sides are
            // required like bottomBar but are not stored.
            id = ResourceIds.leftBar;
            StyledView leftBar = (StyledView) ViewFinder.findChildViewById(id, rootView);
            if (leftBar == null) {
                break missingId;
            }
            id = ResourceIds.leftBound;
            Guideline leftBound = (Guideline) ViewFinder.findChildViewById(id, rootView);
            if (leftBound == null) {
                break missingId;
            }
            id = ResourceIds.previewView;
            PreviewView previewView = (PreviewView) ViewFinder.findChildViewById(id, rootView);
            if (previewView == null) {
                break missingId;
            }
            id = ResourceIds.qrFrame;
            ImageView qrFrame = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (qrFrame == null) {
                break missingId;
            }
            id = ResourceIds.rightBar;
            StyledView rightBar = (StyledView) ViewFinder.findChildViewById(id, rootView);
            if (rightBar == null) {
                break missingId;
            }
            id = ResourceIds.rightBound;
            Guideline rightBound = (Guideline) ViewFinder.findChildViewById(id, rootView);
            if (rightBound == null) {
                break missingId;
            }
            id = ResourceIds.topBar;
            StyledView topBar = (StyledView) ViewFinder.findChildViewById(id, rootView);
            if (topBar == null) {
                break missingId;
            }
            // The last lookup inverts the test. Success returns the binding here, and failure
            // breaks out like the others, so id still names topBound in the message.
            id = ResourceIds.topBound;
            Guideline topBound = (Guideline) ViewFinder.findChildViewById(id, rootView);
            if (topBound != null) {
                // Only the three wrappers and the three image or preview views reach the
                // constructor, in its parameter order.
                return new QrScannerBinding((StyledRelativeLayout) rootView, cancelButton, decodeButton, galleryButton,
                        imagePreview, previewView, qrFrame);
            }
            else {
                break missingId;
            }
        }
        // Runs only after a break. getResourceName expands the failing id into its full resource
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
