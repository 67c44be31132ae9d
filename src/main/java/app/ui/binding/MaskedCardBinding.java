/*
 * Keeps typed handles to eleven views of a layout rooted in a ConstraintLayout: a TextViewMasked,
 * four StyledAppCompatTextView texts, three StyledImageView images and two plain ImageView images.
 * After storing them, the constructor gives each non-root view a second name that points at the
 * same object. So date and maskedText are one widget, as are message and subtitleText. getRoot
 * returns the ConstraintLayout, which has no second name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class MaskedCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextViewMasked maskedText;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final StyledImageView iconImage;

    @NonNull
    public final StyledImageView actionImage;

    @NonNull
    public final StyledAppCompatTextView subtitleText;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final StyledImageView photoImage;

    @NonNull
    public final StyledAppCompatTextView detailText;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final StyledAppCompatTextView footerText;

    /*
     * Other names of the same views.
     */
    public final TextViewMasked date;
    public final StyledAppCompatTextView fromToBranchName;
    public final StyledImageView iconAttachment;
    public final StyledImageView iconConversation;
    public final StyledAppCompatTextView message;
    public final ImageView pickIcon;
    public final StyledImageView readIndicator;
    public final StyledAppCompatTextView status;
    public final ImageView statusIndicator;
    public final StyledAppCompatTextView subject;

    public MaskedCardBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull TextViewMasked maskedText,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledImageView iconImage,
            @NonNull StyledImageView actionImage,
            @NonNull StyledAppCompatTextView subtitleText,
            @NonNull ImageView badgeImage,
            @NonNull StyledImageView photoImage,
            @NonNull StyledAppCompatTextView detailText,
            @NonNull ImageView arrowImage,
            @NonNull StyledAppCompatTextView footerText
    ) {
        // No null checks run. Within their own type, the four text parameters or the three
        // StyledImageView parameters can be swapped without a compile error.
        this.rootLayout = rootLayout;
        this.maskedText = maskedText;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.actionImage = actionImage;
        this.subtitleText = subtitleText;
        this.badgeImage = badgeImage;
        this.photoImage = photoImage;
        this.detailText = detailText;
        this.arrowImage = arrowImage;
        this.footerText = footerText;
        // The second names follow parameter order one to one: maskedText is date, titleText is
        // fromToBranchName, iconImage is iconAttachment, actionImage is iconConversation,
        // subtitleText is message, badgeImage is pickIcon, photoImage is readIndicator, detailText
        // is status, arrowImage is statusIndicator, and footerText is subject. They read the
        // fields set above, so they must stay after them.
        this.date = this.maskedText;
        this.fromToBranchName = this.titleText;
        this.iconAttachment = this.iconImage;
        this.iconConversation = this.actionImage;
        this.message = this.subtitleText;
        this.pickIcon = this.badgeImage;
        this.readIndicator = this.photoImage;
        this.status = this.detailText;
        this.statusIndicator = this.arrowImage;
        this.subject = this.footerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns rootLayout, the object given to the constructor.
        return rootLayout;
    }
}
