/*
 * Inflates a cancellation-request layout, resolves each required child view into a
 * TransactionDetailBinding and then fills those views from a CancellationRequest. The constructor
 * must succeed before bind or any LayoutViews accessor is used, because all of them read the
 * binding it assigns. bind formats the document number and date through localized templates, takes
 * status label and colours from StatusUtils, reads the cancellation-basis values by field name,
 * and shows the warning-card rows only for one basis type. The accessors hand out the root view,
 * the main action button and the actions container from that same binding.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import views.ViewFinder;

import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.TransactionDetailBinding;

import app.callbacks.LayoutViews;

import app.format.DateUtils;
import app.format.StatusUtils;

/**
 * Callers working through LayoutViews reach the root view, main action button and actions
 * container without knowing the binding's layout.
 */
public class CancellationRequestViewHolder implements LayoutViews {

    /**
     * Assigned only on the path where every child view was found; on any other path the
     * constructor throws, so a constructed holder always has a complete binding.
     */
    private final TransactionDetailBinding binding;

    public CancellationRequestViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies context and layout params; attaching
        // the inflated view is left to the caller.
        var view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.cancellation_request_view_layout, parent, false);
        // Each required child view is looked up in turn; the first missing one is reported below
        int id = ResourceIds.actions_container;
        // id is reassigned before each lookup, so when a lookup returns null, id still holds that
        // view's resource id when control drops to the throw; for example, a missing
        // fromWarningCard leaves id equal to ResourceIds.fromWarningCard.
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, view);
        if (actionsContainer != null) {
            id = ResourceIds.cancelDocMandatoryFields;
            StyledAppCompatTextView cancelDocMandatoryFields = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
            if (cancelDocMandatoryFields != null) {
                id = ResourceIds.cancelDocNotification;
                StyledAppCompatTextView cancelDocNotification = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                if (cancelDocNotification != null) {
                    id = ResourceIds.cancelDocNumber;
                    StyledAppCompatTextView cancelDocNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                    if (cancelDocNumber != null) {
                        id = ResourceIds.cancelDocumentDate;
                        StyledAppCompatTextView cancelDocumentDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                        if (cancelDocumentDate != null) {
                            id = ResourceIds.cancelDocumentType;
                            StyledAppCompatTextView cancelDocumentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                            if (cancelDocumentType != null) {
                                id = ResourceIds.divider;
                                // The divider is checked only for presence and is not passed into
                                // the binding.
                                if ((StyledView) ViewFinder.findChildViewById(id, view) != null) {
                                    id = ResourceIds.documentDate;
                                    StyledAppCompatTextView documentDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                                    if (documentDate != null) {
                                        id = ResourceIds.documentTypeNumber;
                                        StyledAppCompatTextView documentTypeNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                                        if (documentTypeNumber != null) {
                                            id = ResourceIds.fromWarningCard;
                                            StyledAppCompatTextView fromWarningCard = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                                            if (fromWarningCard != null) {
                                                id = ResourceIds.fromWarningCardLabel;
                                                StyledAppCompatTextView fromWarningCardLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                                                if (fromWarningCardLabel != null) {
                                                    id = ResourceIds.mainActionBtn;
                                                    View mainActionBtn = ViewFinder.findChildViewById(id, view);
                                                    if (mainActionBtn != null) {
                                                        // The main action button is wrapped in a
                                                        // MultiRoleBinding rather than stored directly;
                                                        // getMainActionButton unwraps it again through
                                                        // target.
                                                        MultiRoleBinding mainActionBinding = new MultiRoleBinding((StyledGradientButton) mainActionBtn, 6);
                                                        id = ResourceIds.status;
                                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                                                        if (status != null) {
                                                            // Reached only after all lookups succeeded; the
                                                            // inflated root is cast to LinearLayout and the
                                                            // views are passed in the order the binding
                                                            // constructor takes them.
                                                            binding = new TransactionDetailBinding((LinearLayout) view, actionsContainer,
                                                                    cancelDocMandatoryFields, cancelDocNotification, cancelDocNumber,
                                                                    cancelDocumentDate, cancelDocumentType, documentDate,
                                                                    documentTypeNumber, fromWarningCard, fromWarningCardLabel,
                                                                    mainActionBinding, status);
                                                            // Returning here skips the throw below, which every
                                                            // failed null check falls through to.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last attempted id into its resource name, so the message names
        // the view that was missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Overwrites the text of eight views and the visibility of two on each call, so those views
     * keep nothing from an earlier request.
     */
    public void bind(CancellationRequest cancellationRequest) {
        Context context = getRootView().getContext();

        // The raw document number is inserted into a localized template before being shown in
        // documentTypeNumber.
        String number = LocalizationUtils.formatLocalizedString(context, StringIds.cancellationRequestNumberTmpl, cancellationRequest.getDocumentNumber());
        String status = StatusUtils.statusLabel(cancellationRequest.getStatus(), cancellationRequest.getDocumentType());
        // The background colour depends on the status, while the text colour on the next line is
        // the same default for every status.
        int statusBackground = StatusUtils.docStatusBackgroundColor(context, cancellationRequest.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);
        // The date is formatted first and the result is then inserted into the documentDateTmpl
        // template.
        String documentDate = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateTmpl, DateUtils.formatDateOrPlaceholder(cancellationRequest.getDocumentDate()));
        String cancelDocType = CancellationRequest.getCancelDocDisplayName(binding.rootView.getContext(), cancellationRequest);//Вид документа основания
        // The basis date comes from a meta field read as a long, unlike the other basis values,
        // which are read as strings.
        String cancelDocDate = DateUtils.formatDateOrPlaceholder(cancellationRequest.getMetaFieldByName("CancelDocDate").getValueAsLong(null)); //Дата документа основания
        String cancelDocNumber = cancellationRequest.getStrValueByFieldName("CancelDocNumber"); //Номер документа основания
        String mandatoryFields = cancellationRequest.getStrValueByFieldName("CancelDocMandatoryFields"); //Обязательные реквизиты платежа
        // The value of CancelDocNotification is shown in the cancelDocNotification view.
        String cardNumber = cancellationRequest.getStrValueByFieldName("CancelDocNotification");

        // Both warning-card views start visible and are hidden unless the basis type matches
        // exactly; for example "WarningCard" keeps them VISIBLE, while any other value, including
        // null, makes them GONE, and calling equals on the literal means a null field value needs
        // no check.
        int cardVisibility = View.VISIBLE;
        if (!"WarningCard".equals(cancellationRequest.getStrValueByFieldName("CancelDocType"))) {
            cardVisibility = View.GONE;
        }

        binding.documentTypeNumber.setText(number);
        binding.status.setText(status);
        // The status colour is applied as a tint on the status view's existing background drawable
        // rather than by replacing that drawable.
        binding.status.getBackground().setTint(statusBackground);
        binding.status.setTextColor(statusTextColor);
        binding.documentDate.setText(documentDate);
        binding.cancelDocNumber.setText(cancelDocNumber);
        binding.cancelDocumentDate.setText(cancelDocDate);
        binding.cancelDocumentType.setText(cancelDocType);
        binding.cancelDocMandatoryFields.setText(mandatoryFields);
        binding.cancelDocNotification.setText(cardNumber);
        binding.fromWarningCardLabel.setVisibility(cardVisibility);
        binding.fromWarningCard.setVisibility(cardVisibility);
    }

    @Override
    public View getRootView() {
        return binding.rootView;
    }

    @Override
    public Button getMainActionButton() {
        // Unwraps the button stored in the MultiRoleBinding during construction and returns it as
        // a plain Button.
        return (StyledGradientButton) binding.mainActionBtn.target;
    }

    @Override
    public ViewGroup getActionsContainer() {
        // Returns the actions container looked up first in the constructor.
        return binding.actionsContainer;
    }
}
