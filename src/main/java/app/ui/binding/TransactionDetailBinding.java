/*
 * Holds the views of a detail screen: a LinearLayout root, a content LinearLayout, ten styled text
 * views and a pushInfo field of type MultiRoleBinding. The constructor stores each view once and
 * then copies all thirteen references into second fields with different names, so every view can
 * be reached under two names. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import viewbinding.ViewBinding;

public final class TransactionDetailBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final StyledAppCompatTextView subtitleView;
    @NonNull public final StyledAppCompatTextView amountView;
    @NonNull public final StyledAppCompatTextView currencyView;
    @NonNull public final StyledAppCompatTextView dateView;
    @NonNull public final StyledAppCompatTextView timeView;
    @NonNull public final StyledAppCompatTextView statusView;
    @NonNull public final StyledAppCompatTextView descriptionView;
    @NonNull public final StyledAppCompatTextView footerView;
    @NonNull public final StyledAppCompatTextView actionView;
    @NonNull public final MultiRoleBinding pushInfo;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    public final StyledAppCompatTextView cancelDocMandatoryFields;
    public final StyledAppCompatTextView cancelDocNotification;
    public final StyledAppCompatTextView cancelDocNumber;
    public final StyledAppCompatTextView cancelDocumentDate;
    public final StyledAppCompatTextView cancelDocumentType;
    public final StyledAppCompatTextView documentDate;
    public final StyledAppCompatTextView documentTypeNumber;
    public final StyledAppCompatTextView fromWarningCard;
    public final StyledAppCompatTextView fromWarningCardLabel;
    public final MultiRoleBinding mainActionBtn;
    public final LinearLayout rootView;
    public final StyledAppCompatTextView status;

    /**
     * Parameters match the field order except that pushInfo comes before actionView. The ten text
     * views share one type, so their positions alone decide which field and which alias each one
     * fills.
     */
    public TransactionDetailBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout contentLayout,
                                    @NonNull StyledAppCompatTextView titleView, @NonNull StyledAppCompatTextView subtitleView,
                                    @NonNull StyledAppCompatTextView amountView, @NonNull StyledAppCompatTextView currencyView,
                                    @NonNull StyledAppCompatTextView dateView, @NonNull StyledAppCompatTextView timeView,
                                    @NonNull StyledAppCompatTextView statusView, @NonNull StyledAppCompatTextView descriptionView,
                                    @NonNull StyledAppCompatTextView footerView, @NonNull MultiRoleBinding pushInfo,
                                    @NonNull StyledAppCompatTextView actionView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.amountView = amountView;
        this.currencyView = currencyView;
        this.dateView = dateView;
        this.timeView = timeView;
        this.statusView = statusView;
        this.descriptionView = descriptionView;
        this.footerView = footerView;
        this.pushInfo = pushInfo;
        this.actionView = actionView;
        // Aliases pair by their position in the constructor: actionsContainer is contentLayout,
        // cancelDocNumber is amountView, documentDate is timeView, documentTypeNumber is
        // statusView, and status is actionView rather than statusView. Code that sets status
        // therefore changes the view held in actionView.
        this.actionsContainer = this.contentLayout;
        this.cancelDocMandatoryFields = this.titleView;
        this.cancelDocNotification = this.subtitleView;
        this.cancelDocNumber = this.amountView;
        this.cancelDocumentDate = this.currencyView;
        this.cancelDocumentType = this.dateView;
        this.documentDate = this.timeView;
        this.documentTypeNumber = this.statusView;
        this.fromWarningCard = this.descriptionView;
        this.fromWarningCardLabel = this.footerView;
        // mainActionBtn shares the MultiRoleBinding held in pushInfo. rootView is the root layout,
        // so the rootView field and getRoot return the same object.
        this.mainActionBtn = this.pushInfo;
        this.rootView = this.rootLayout;
        this.status = this.actionView;
    }

    /**
     * Returns the first constructor argument.
     */
    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
