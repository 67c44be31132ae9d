/*
 * Inflates the corporate-card petition preview layout, checks that each view it needs is present,
 * and fills those views from an IssueCorpCardPetition. The constructor must succeed first, because
 * bind and the three LayoutViews getters all read the binding it builds; if any required view is
 * absent, the constructor throws instead of returning. bind turns the petition's named string
 * fields and its status into display text and colours, then writes each value into its own view.
 * The getters expose the actions container, the main action button and the root view so that
 * outside code can add actions and attach the root.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.ConstraintFormBinding;

import app.callbacks.LayoutViews;

import app.format.DocumentHelper;
import app.format.DateUtils;
import app.format.StatusUtils;

/**
 * Implements LayoutViews only through the three getters at its end, and holds no state besides the
 * binding.
 */
public class IssueCorpCardPetitionViewHolder implements LayoutViews {

    /**
     * Built once in the constructor and never replaced; every other method reaches the views only
     * through it.
     */
    private final ConstraintFormBinding binding;

    /**
     * The parent supplies the context and the layout params for inflation, but the inflated view
     * is not attached to it (attachToRoot is false). The caller must add getRootView() to a parent
     * itself.
     */
    public IssueCorpCardPetitionViewHolder(ViewGroup parentView) {

        View view = LayoutInflater.from(parentView.getContext())
                .inflate(LayoutIds.issue_corp_card_petition_view_layout, parentView, false);
        // id is overwritten before every lookup, so when a lookup returns null and the nesting
        // falls through, id still holds the view that failed; for example, a missing cardType
        // leaves id at ResourceIds.cardType for the exception below.
        int id = ResourceIds.actions_container;
        LinearLayout linearLayout = (LinearLayout) ViewFinder.find(id, view);
        if (linearLayout != null) {
            id = ResourceIds.cardAccount;
            StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.find(id, view);
            if (styledAppCompatTextView != null) {
                id = ResourceIds.cardCurrency;
                StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                if (styledAppCompatTextView2 != null) {
                    id = ResourceIds.cardType;
                    StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                    if (styledAppCompatTextView3 != null) {
                        id = ResourceIds.date_and_number;
                        StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                        if (styledAppCompatTextView4 != null) {
                            id = ResourceIds.divider;
                            // The divider, issue_details and issue_details_header are only checked
                            // for presence; no reference to them is kept in the binding.
                            if ((StyledView) ViewFinder.find(id, view) != null) {
                                id = ResourceIds.embossedName;
                                StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                if (styledAppCompatTextView5 != null) {
                                    id = ResourceIds.issue_details;
                                    if ((LinearLayout) ViewFinder.find(id, view) != null) {
                                        id = ResourceIds.issue_details_header;
                                        if ((StyledAppCompatTextView) ViewFinder.find(id, view) != null) {
                                            id = ResourceIds.mainActionBtn;
                                            View viewById = ViewFinder.find(id, view);
                                            if (viewById != null) {
                                                // The main action button is wrapped before being
                                                // passed to the binding. getMainActionButton reads
                                                // it back through the wrapper's target field.
                                                MultiRoleBinding bind = new MultiRoleBinding((StyledGradientButton) viewById, 6);
                                                id = ResourceIds.ownerName;
                                                StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                if (styledAppCompatTextView7 != null) {
                                                    id = ResourceIds.status;
                                                    StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                    if (styledAppCompatTextView8 != null) {
                                                        id = ResourceIds.title;
                                                        StyledAppCompatTextView styledAppCompatTextView9 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                        if (styledAppCompatTextView9 != null) {
                                                            // Arguments follow the binding constructor's order:
                                                            // root, actions container, the text views, the
                                                            // wrapped button, then owner, status and title.
                                                            // Returning here skips the throw below, which is
                                                            // reached only when one of the checks above failed.
                                                            binding = new ConstraintFormBinding((ConstraintLayout) view, linearLayout, styledAppCompatTextView, styledAppCompatTextView2, styledAppCompatTextView3, styledAppCompatTextView4, styledAppCompatTextView5, bind, styledAppCompatTextView7, styledAppCompatTextView8, styledAppCompatTextView9);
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
        // getResourceName turns the last id tried into its full resource name, so the message
        // identifies the exact view missing from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Takes the context from the root view, so the constructor must have succeeded. All values are
     * computed first and then written to the views in one block.
     */
    public void bind(IssueCorpCardPetition corpCard) {
        Context context = getRootView().getContext();
        // The title comes from a fixed document key and not from any petition field, so it is the
        // same for every card petition.
        String documentTitle = DocumentHelper.getDocTitleFull(context, "CorpCardNew");
        String documentStatus = StatusUtils.statusLabel(corpCard.getStatus(), corpCard.getDocumentType());
        int statusBackgroundColor = StatusUtils.docStatusBackgroundColor(context, corpCard.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);
        String documentDateFormatted = DateUtils.formatDateOrPlaceholder(corpCard.getDocumentDate());
        // The template receives the document number first and the date from
        // formatDateOrPlaceholder second.
        String documentNumberText = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, corpCard.getStringValueByName("DocumentNumber"), documentDateFormatted);
        String fullAccountDisplayName = corpCard.getStringValueByName("Account");
        // A null or empty account value is replaced by the localized "account not selected" text,
        // so the account line is never left blank.
        if (TextUtils.isEmpty(fullAccountDisplayName)) {
            fullAccountDisplayName = LocalizationUtils.getLocalizedString(context, StringIds.accountNotSelected);
        }
        String cardCurrencyCode = corpCard.getStringValueByName("CardCurrencyIsoCode");
        String cardTypeName = corpCard.getStringValueByName("CardTypeName");
        String cardHolderName = corpCard.getStringValueByName("CardHolderName");
        String cardHolderMiddleName = corpCard.getStringValueByName("CardHolderMiddleName");
        String cardHolderSurname = corpCard.getStringValueByName("CardHolderSurname");
        // The parts are passed surname first, then given name, then middle name.
        String cardHolderFullName = DocumentHelper.joinNameParts(cardHolderSurname, cardHolderName, cardHolderMiddleName);
        String cardEmbossedNname = corpCard.getStringValueByName("CardEmbossedName");
        binding.title.setText(documentTitle);
        binding.status.setText(documentStatus);
        // Tints the status view's existing background drawable with the colour chosen for this
        // status; the text colour is the same default for every status.
        binding.status.getBackground().setTint(statusBackgroundColor);
        binding.status.setTextColor(statusTextColor);
        binding.dateAndNumber.setText(documentNumberText);
        binding.cardAccount.setText(fullAccountDisplayName);
        binding.cardCurrency.setText(cardCurrencyCode);
        binding.cardType.setText(cardTypeName);
        binding.ownerName.setText(cardHolderFullName);
        binding.embossedName.setText(cardEmbossedNname);
    }
    
    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        return (StyledGradientButton) binding.mainActionBtn.target;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }
}
