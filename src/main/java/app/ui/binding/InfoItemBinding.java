/*
 * Builds the binding for a ConstraintLayout row with an info icon, a pick icon and two transaction
 * text views. bind checks five children in order, including a divider that it requires but does
 * not store. It then passes the four kept views and the cast root to the constructor, and getRoot
 * returns that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import androidx.viewbinding.ViewBinding;
import views.ViewLookup;

public final class InfoItemBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final StyledImageView infoIcon;

    public final ImageView pickIcon;

    public final StyledAppCompatTextView transactionId;

    public final StyledAppCompatTextView transactionText;

    public InfoItemBinding(ConstraintLayout root, StyledImageView infoIcon,
            ImageView pickIcon, StyledAppCompatTextView transactionId,
            StyledAppCompatTextView transactionText) {
        this.root = root;
        this.infoIcon = infoIcon;
        this.pickIcon = pickIcon;
        this.transactionId = transactionId;
        this.transactionText = transactionText;
    }

    @Override
    public View getRoot() {
        return root;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static InfoItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = ResourceIds.divider;
            // The divider must exist for bind to succeed; its absence is reported like that of any
            // other view.
            StyledView divider = (StyledView) ViewLookup.findChild(id, rootView);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.icon_info;
            StyledImageView iconInfo = (StyledImageView) ViewLookup.findChild(id, rootView);
            if (iconInfo == null) {
                break missingId;
            }

            // The root cast sits between lookups: if rootView is not a ConstraintLayout, a missing
            // divider or info icon is still reported first, but later lookups are never reached
            // because ClassCastException is thrown here.
            ConstraintLayout rootView1 = (ConstraintLayout) rootView;
            id = ResourceIds.pick_icon;
            ImageView pickIcon = (ImageView) ViewLookup.findChild(id, rootView);
            if (pickIcon == null) {
                break missingId;
            }

            id = ResourceIds.transaction_id;
            StyledAppCompatTextView transactionId = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (transactionId == null) {
                break missingId;
            }

            id = ResourceIds.transaction_text;
            StyledAppCompatTextView transactionText = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (transactionText == null) {
                break missingId;
            }

            // Argument order matches the constructor: info icon, pick icon, then transaction ID
            // before transaction text.
            return new InfoItemBinding(rootView1, iconInfo, pickIcon, transactionId, transactionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
