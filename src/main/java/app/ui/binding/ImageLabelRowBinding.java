/*
 * Holds a constraint-layout row with four styled text views and an image view, and also exposes
 * each of those five views under a second field name. The constructor stores the views once and
 * copies the references into the alias fields, so both names always reach the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import viewbinding.ViewBinding;

public final class ImageLabelRowBinding implements ViewBinding {
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView captionView;
    @NonNull public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView;
    @NonNull public final ImageView iconView;

    /*
     * Other names of the same views.
     */
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView cardType;
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView documentTypeLabel;
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView number;
    public final com.valritix.mbcphone.view.styled.StyledAppCompatTextView status;
    public final ImageView statusIndicator;

    /**
     * The image view comes first and the root second, unlike the field order. Those two have
     * different types, so mixing them up fails to compile, but the four text views that follow can
     * be swapped without any error.
     */
    public ImageLabelRowBinding(@NonNull ImageView iconView,
                                @NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView titleView,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView subtitleView,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView captionView,
                                @NonNull com.valritix.mbcphone.view.styled.StyledAppCompatTextView valueView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
        this.valueView = valueView;
        this.iconView = iconView;
        // Aliases pair by position: cardType is titleView, documentTypeLabel is subtitleView,
        // number is captionView, status is valueView and statusIndicator is iconView.
        this.cardType = this.titleView;
        this.documentTypeLabel = this.subtitleView;
        this.number = this.captionView;
        this.status = this.valueView;
        this.statusIndicator = this.iconView;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
