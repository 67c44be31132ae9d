/*
 * Inflates the preview for a corporate card block petition, checks that each required child view
 * exists, and keeps them in a binding or throws naming the first missing id. The main action
 * button is stored inside a MultiRoleBinding wrapper, and getMainActionButton reads it back from
 * there. bind fills the title, a status chip tinted by status, the date and number, account, card,
 * embossed name, blocking type and reason. The period rows appear only for a temporary block and
 * the full-reason rows only when "AnotherReason" is 1. Hidden rows are set to GONE and never made
 * visible again by bind.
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
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.ConfirmDialogBinding;

import app.callbacks.LayoutViews;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

/**
 * Preview holder for a BlockCorpCardPetition; unlike the other preview holders here, it supplies a
 * real main action button.
 */
public class BlockCorpCardPetitionViewHolder implements LayoutViews {
    /**
     * Built once in the constructor; when any required view is missing the constructor throws and
     * no instance exists.
     */
    private final ConfirmDialogBinding binding;

    /**
     * The layout is inflated unattached; its root is later cast to ConstraintLayout for the
     * binding.
     */
    public BlockCorpCardPetitionViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.block_corp_card_petition_view_layout, parent, false);

        // Every required child view is looked up in turn; the first missing one is reported by its resource name.
        int id = ResourceIds.actions_container;

        // Each found view is cast to the type the binding needs; a different widget class in the
        // layout raises ClassCastException here.
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildView(id, view);

        if (actionsContainer != null) {
            id = ResourceIds.block_details_header;

            StyledAppCompatTextView blockDetailsHeader = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

            if (blockDetailsHeader != null) {
                id = ResourceIds.blocking_details;

                LinearLayout blockingDetails = (LinearLayout) ViewFinder.findChildView(id, view);

                if (blockingDetails != null) {
                    id = ResourceIds.blockingReason;

                    StyledAppCompatTextView blockingReason = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                    if (blockingReason != null) {
                        id = ResourceIds.blockingType;

                        StyledAppCompatTextView blockingType = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                        if (blockingType != null) {
                            id = ResourceIds.cardAccount;

                            StyledAppCompatTextView cardAccountNumber = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                            if (cardAccountNumber != null) {
                                id = ResourceIds.cardType;

                                StyledAppCompatTextView cardTypeName = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                if (cardTypeName != null) {
                                    id = ResourceIds.date_and_number;

                                    StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                    if (dateAndNumber != null) {
                                        id = ResourceIds.divider;

                                        StyledView divider = (StyledView) ViewFinder.findChildView(id, view);

                                        if (divider != null) {
                                            id = ResourceIds.embossedName;

                                            StyledAppCompatTextView embossingName = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                            if (embossingName != null) {
                                                id = ResourceIds.mainActionBtn;

                                                // The button lookup goes through a plain View first,
                                                // since it is wrapped before being stored rather
                                                // than passed to the binding directly.
                                                View tmp = ViewFinder.findChildView(id, view);

                                                if (tmp != null) {
                                                    // The main action button is wrapped together with
                                                    // the constant 6; getMainActionButton reads the
                                                    // button back from this wrapper's target field.
                                                    MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton)tmp, 6);

                                                    id = ResourceIds.period;

                                                    StyledAppCompatTextView period = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                    if (period != null) {
                                                        id = ResourceIds.periodLabel;

                                                        StyledAppCompatTextView periodLabel = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                        if (periodLabel != null) {
                                                            id = ResourceIds.reasonDescription;

                                                            StyledAppCompatTextView reasonDescription = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                            if (reasonDescription != null) {
                                                                id = ResourceIds.reasonDescriptionLabel;

                                                                StyledAppCompatTextView reasonDescriptionLabel = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                                if (reasonDescriptionLabel != null) {
                                                                    id = ResourceIds.status;

                                                                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                                    if (status != null) {
                                                                        id = ResourceIds.title;

                                                                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                                        if (title != null) {
                                                                            // blockDetailsHeader, blockingDetails and divider
                                                                            // must exist but are not stored in the binding.
                                                                            binding = new ConfirmDialogBinding((ConstraintLayout) view,
                                                                                    actionsContainer, blockingReason, blockingType,
                                                                                    cardAccountNumber, cardTypeName, dateAndNumber, embossingName,
                                                                                    mainActionBtn, period, periodLabel,
                                                                                    reasonDescription, reasonDescriptionLabel, status, title);

                                                                            // Only the fully successful chain returns; every
                                                                            // null result falls out of the nesting to the throw.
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
                }
            }
        }

        // id was set just before the failing lookup, so the reported name is that of the first
        // missing view.
        String msg = view.getResources().getResourceName(id);

        // Thrown from the constructor, so a holder with a partial binding cannot be created.
        throw new NullPointerException("Missing required view with ID: ".concat(msg));
    }

    /**
     * Computes every string and colour first, then writes them to the views, then hides the period
     * and reason-detail rows when they do not apply.
     */
    public void bind(BlockCorpCardPetition blockCorpCardPetition) {
        // The context comes from the binding root and is used for every string, colour and
        // template lookup below.
        Context context = getRootView().getContext();

        String title     = DocumentHelper.getDocTitleFull(context, "CorpCardBlock");
        // The status label depends on both the status and the document type, while the background
        // colour depends on the status alone.
        String statusMsg = StatusUtils.statusLabel(blockCorpCardPetition.getStatus(), blockCorpCardPetition.getDocumentType());

        int docStatusBackgroundColor = StatusUtils.docStatusBackgroundColor(context, blockCorpCardPetition.getStatus());
        int defaultStatusTextColor = StatusUtils.defaultStatusTextColor(context);

        String dateAsString  = DateUtils.formatDateOrPlaceholder(blockCorpCardPetition.getDocumentDate());
        String documentNumber = blockCorpCardPetition.getStringValueByName("DocumentNumber");

        String label = LocalizationUtils.format(context, StringIds.documentDateNumberTmpl, new Object[]{documentNumber, dateAsString});

        String accountName = blockCorpCardPetition.getStringValueByName("Account");

        String cardTypeNameValue = blockCorpCardPetition.getStringValueByName("CardTypeName");
        String cardNumberValue   = blockCorpCardPetition.getStringValueByName("CardNumber");

        // Card type name and card number are merged into one display string by a helper of
        // CorpCardPetitionViewHolder.
        String cardNumber = CorpCardPetitionViewHolder.getTypeNameAndShortNumber(cardTypeNameValue, cardNumberValue);

        String embossedValue = blockCorpCardPetition.getStringValueByName("CardEmbossedName");

        String isTemporaryBlockValue = blockCorpCardPetition.getStringValueByName("IsTemporaryBlocking");

        // Only the exact string "1" means temporary; null, "0" or any other value is treated as a
        // permanent block, with "1".equals avoiding a null dereference.
        boolean isTemporaryBlock = "1".equals(isTemporaryBlockValue);

        String blockingType;

        if (isTemporaryBlock) {
            blockingType = LocalizationUtils.getString(context, StringIds.blockingTypeTemporary);
        } else {
            blockingType = LocalizationUtils.getString(context, StringIds.blockingTypePermanent);
        }

        // Stays null for a permanent block; it is only read in the temporary branch below, where
        // it has been set.
        String blockingPeriod = null;

        if (isTemporaryBlock) {
            String startDateValue = DateUtils.formatDateOrPlaceholder(blockCorpCardPetition.getLongValueByName("StartBlockDate"));
            // The end date is read from "EndBlockDate".
            String EndDateValue = DateUtils.formatDateOrPlaceholder(blockCorpCardPetition.getLongValueByName("EndBlockDate"));

            // The start date fills the first slot of the template and the end date the second;
            // each missing date becomes the formatDateOrPlaceholder placeholder.
            blockingPeriod = LocalizationUtils.format(context, StringIds.fromDateToDateTmpl, new Object[]{startDateValue, EndDateValue});
        }

        String reason = blockCorpCardPetition.getStringValueByName("ReasonText");

        int anotherReason = blockCorpCardPetition.getIntValueByName("AnotherReason");

        // Only the value 1 shows the full reason text; any other integer hides those rows.
        boolean isAnotherReason = (anotherReason == 1);

        String reasonFullText = blockCorpCardPetition.getStringValueByName("ReasonFullText");

        binding.label10.setText(title);
        binding.label9.setText(statusMsg);

        // The status chip's background drawable is tinted with the status colour, while its text
        // colour is the default status colour whatever the status.
        binding.label9.getBackground().setTint(docStatusBackgroundColor);

        binding.label9.setTextColor(defaultStatusTextColor);
        binding.label3.setText(label);
        binding.label1.setText(accountName);
        binding.label2.setText(cardNumber);
        binding.label4.setText(embossedValue);
        binding.messageText.setText(blockingType);

        // For a temporary block only label5 receives text; for a permanent one label6 and label5
        // are both set to GONE.
        if (isTemporaryBlock) {
            binding.label5.setText(blockingPeriod);
        } else {
            binding.label6.setVisibility(View.GONE);
            binding.label5.setVisibility(View.GONE);
        }

        // The short reason text is always shown, whatever the value of "AnotherReason".
        binding.titleText.setText(reason);

        // The full reason goes into label7 only when isAnotherReason holds; otherwise label8 and
        // label7 are hidden.
        if (isAnotherReason) {
            binding.label7.setText(reasonFullText);
        } else {
            binding.label8.setVisibility(View.GONE);
            binding.label7.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewGroup getActionsContainer() {
        // The actions container returned to callers is the binding's buttonRow view.
        return binding.buttonRow;
    }

    @Override
    public Button getMainActionButton() {
        // The button is recovered from the target field of the pinPad wrapper and cast back to
        // StyledGradientButton.
        return (StyledGradientButton) binding.pinPad.target;
    }

    @Override
    public View getRootView() {
        // Returns the inflated root, the same view that bind uses for its context.
        return binding.root;
    }
}
