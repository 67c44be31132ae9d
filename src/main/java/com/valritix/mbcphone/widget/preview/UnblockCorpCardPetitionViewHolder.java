/*
 * Inflates the preview card for a corporate card unblock petition and fills it from a petition.
 * The constructor looks up every required child view once and keeps them in a
 * TransferDetailsBinding. bind writes text into fixed views: the title, status chip, date and
 * number, card account, card type with short number, embossed name and reason. The free-text
 * reason and its label show only when the petition marks another reason. The LayoutViews methods
 * expose the root, the main action button and the actions container.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.viewholders.CorpCardPetitionViewHolder;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.TransferDetailsBinding;

import app.callbacks.LayoutViews;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

/**
 * Fills only views that already exist and adds no rows, so each bind overwrites the previous
 * values. Views hidden for one petition stay hidden, because nothing here makes them visible
 * again.
 */
public class UnblockCorpCardPetitionViewHolder implements LayoutViews {

    private final TransferDetailsBinding binding;


    public UnblockCorpCardPetitionViewHolder(ViewGroup parent) {
        // The parent is not cleared, unlike in the SBP holder, and the root is inflated without
        // being attached to it.
        Context context = parent.getContext();
        View root = LayoutInflater.from(context).inflate(LayoutIds.unblock_corp_card_petition_view_layout, parent, false);
        // Every child view is required; the first one not found is reported by its resource name
        int missingId = ResourceIds.actions_container;
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(missingId, root);
        if (actionsContainer != null) {
            missingId = ResourceIds.cardAccount;
            StyledAppCompatTextView cardAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
            if (cardAccount != null) {
                missingId = ResourceIds.cardType;
                StyledAppCompatTextView cardType = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
                if (cardType != null) {
                    missingId = ResourceIds.date_and_number;
                    StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
                    if (dateAndNumber != null) {
                        missingId = ResourceIds.divider;
                        // The divider, unblock_details_header and unblocking_details views are
                        // only checked for presence and are not passed to the binding.
                        if ((StyledView) ViewFinder.findChildViewById(missingId, root) != null) {
                            missingId = ResourceIds.embossedName;
                            StyledAppCompatTextView embossedName = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root);
                            if (embossedName != null) {
                                missingId = ResourceIds.mainActionBtn;
                                View mainActionView = ViewFinder.findChildViewById(missingId, root);
                                if (mainActionView != null) {
                                    // Wraps the button with the constant 6, the same as the SBP
                                    // holder. getMainActionButton reads it back through the
                                    // wrapper's target field.
                                    MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionView, 6);
                                    missingId = ResourceIds.reasonDescription;
                                    StyledAppCompatTextView reasonDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId,
                                            root);
                                    if (reasonDescription != null) {
                                        missingId = ResourceIds.reasonDescriptionLabel;
                                        StyledAppCompatTextView reasonDescriptionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId,
                                                root);
                                        if (reasonDescriptionLabel != null) {
                                            missingId = ResourceIds.status;
                                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId,
                                                    root);
                                            if (status != null) {
                                                missingId = ResourceIds.title;
                                                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId,
                                                        root);
                                                if (title != null) {
                                                    missingId = ResourceIds.unblock_details_header;
                                                    if ((StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, root) != null) {
                                                        missingId = ResourceIds.unblocking_details;
                                                        if ((LinearLayout) ViewFinder.findChildViewById(missingId, root) != null) {
                                                            missingId = ResourceIds.unblockingReason;
                                                            StyledAppCompatTextView unblockingReason = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId,
                                                                    root);
                                                            if (unblockingReason != null) {
                                                                // The root is cast to ConstraintLayout, so the
                                                                // layout's top element must be one.
                                                                this.binding = new TransferDetailsBinding((ConstraintLayout) root, actionsContainer,
                                                                        cardAccount, cardType, dateAndNumber, embossedName, mainActionBtn,
                                                                        reasonDescription, reasonDescriptionLabel, status, title,
                                                                        unblockingReason);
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
        }
        // Reached only after a failed lookup; the message carries the full resource name of
        // missingId.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRootView() {
        return binding.root;
    }

    @Override
    public Button getMainActionButton() {
        // Returns the StyledGradientButton the constructor stored in the wrapper's target field.
        return (StyledGradientButton) binding.mainActionBtnBinding.target;
    }

    /**
     * Writes every value in one pass and caches nothing, so the views hold whatever the last bound
     * petition supplied.
     */
    public void bind(UnblockCorpCardPetition petition) {
        Context context = getRootView().getContext();
        // The title comes from the fixed document type CorpCardUnblock, not from the petition.
        String title = DocumentHelper.getDocTitleFull(context, "CorpCardUnblock");
        String statusText = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
        int statusTextBack = StatusUtils.docStatusBackgroundColor(context, petition.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);
        // Uses the same template as the SBP preview, with the document number first and then the
        // date, but formats the date with the plain helper rather than the Moscow-time one.
        String documentDateFullText = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl,
                new Object[]{petition.getStringValueByName("DocumentNumber"),
                DateUtils.formatDateOrPlaceholder(petition.getDocumentDate())});
        String cardAccount = petition.getStringValueByName("Account");
        // The card line is built by CorpCardPetitionViewHolder's helper from CardTypeName and
        // CardNumber.
        String cardType = CorpCardPetitionViewHolder.getTypeNameAndShortNumber(petition.getStringValueByName("CardTypeName"),
                petition.getStringValueByName("CardNumber"));

        String clientName = petition.getStringValueByName("CardEmbossedName");
        String unblockReason = petition.getStringValueByName("ReasonText");
        int anotherReason = petition.getIntValueByName("AnotherReason");
        String ground = petition.getStringValueByName("ReasonFullText");

        binding.title.setText(title);
        binding.status.setText(statusText);
        // The status chip's background is tinted in place, so the status view needs a background
        // drawable.
        binding.status.getBackground().setTint(statusTextBack);
        binding.status.setTextColor(statusTextColor);
        binding.dateAndNumber.setText(documentDateFullText);
        binding.cardAccount.setText(cardAccount);
        binding.cardType.setText(cardType);
        binding.embossedName.setText(clientName);
        binding.unblockingReason.setText(unblockReason);
        // Only the value 1 shows ReasonFullText. Any other AnotherReason value, 0 included, hides
        // both the description and its label.
        if (anotherReason == 1) {
            binding.reasonDescription.setText(ground);
        } else {
            binding.reasonDescriptionLabel.setVisibility(View.GONE);
            binding.reasonDescription.setVisibility(View.GONE);
        }

    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }


}
