/*
 * Binds an attachment row by finding its required children under a given root view and wrapping
 * them in one object. bind checks five child ids in a fixed order and stops at the first one it
 * cannot find, throwing with that id's resource name. Only when all five are present does it build
 * the binding, casting the root to LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.resources.ResourceIds;

import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import viewbinding.ViewBinding;

public final class AttachmentItemBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final StyledImageView attachmentIcon;
    @NonNull public final LinearLayout attachmentLayout;
    @NonNull public final StyledAppCompatTextView attachmentName;
    @NonNull public final StyledLinearLayout deleteButtonContainer;

    public AttachmentItemBinding(@NonNull LinearLayout rootLayout,
                                 @NonNull StyledImageView attachmentIcon,
                                 @NonNull LinearLayout attachmentLayout,
                                 @NonNull StyledAppCompatTextView attachmentName,
                                 @NonNull StyledLinearLayout deleteButtonContainer) {
        this.rootLayout = rootLayout;
        this.attachmentIcon = attachmentIcon;
        this.attachmentLayout = attachmentLayout;
        this.attachmentName = attachmentName;
        this.deleteButtonContainer = deleteButtonContainer;
    }

    /**
     * The root must itself be a LinearLayout, or the cast at the end throws ClassCastException
     * even though every child was found. The icon_delete lookup is the last check, and the binding
     * is returned only after it succeeds.
     */
    @NonNull public static AttachmentItemBinding bind(@NonNull View rootView) {
        final int iconId = ResourceIds.attachment_icon;
        // id always ends up holding the id that failed. It starts as the icon id because the outer
        // if has no else branch: when the first lookup fails, control falls straight to the throw
        // with this value.
        int id = iconId;
        StyledImageView attachmentIcon = ViewFinder.findChildView(iconId, rootView);
        if (attachmentIcon != null) {
            final int layoutId = ResourceIds.attachment_layout;
            LinearLayout attachmentLayout = ViewFinder.findChildView(layoutId, rootView);
            if (attachmentLayout != null) {
                final int nameId = ResourceIds.attachment_name;
                StyledAppCompatTextView attachmentName = ViewFinder.findChildView(nameId, rootView);
                if (attachmentName != null) {
                    final int deleteContainerId = ResourceIds.delete_btn_container;
                    StyledLinearLayout deleteButtonContainer = ViewFinder.findChildView(deleteContainerId, rootView);
                    if (deleteButtonContainer != null) {
                        final int deleteIconId = ResourceIds.icon_delete;
                        StyledImageView iconDelete = ViewFinder.findChildView(deleteIconId, rootView);
                        if (iconDelete != null) {
                            return new AttachmentItemBinding((LinearLayout) rootView, attachmentIcon,
                                    attachmentLayout, attachmentName, deleteButtonContainer);
                        }
                        // Reached only when the delete container was found but the delete icon was
                        // not; the else branches below record the earlier failures the same way.
                        // Example: icon and layout found, name missing, so id becomes nameId and
                        // the message reports attachment_name.
                        id = deleteIconId;
                    } else {
                        id = deleteContainerId;
                    }
                } else {
                    id = nameId;
                }
            } else {
                id = layoutId;
            }
        }
        // getResourceName turns the numeric id into a readable resource name for the message;
        // callers see a NullPointerException for any missing view.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
