/*
 * Inflates the corporate card reissue petition preview, checks that its required child views
 * exist, and keeps them in a final binding. bind writes a ReissueCorpCardPetition's fields into
 * the header and into the card and reason fields. The header holds the title, status chip, and
 * date and number. The free-text reason and its label are hidden unless the petition marks another
 * reason. The three LayoutViews getters return the actions container, the unwrapped main button
 * and the root from that binding.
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

import app.views.ViewFinder;

import com.valritix.mbcphone.adapters.viewholders.CorpCardPetitionViewHolder;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.ReissueCorpCardPetitionViewLayoutBinding;

import app.callbacks.LayoutViews;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class ReissueCorpCardPetitionViewHolder implements LayoutViews {

    /**
     * Final and assigned only on the constructor's success path, which otherwise throws, so every
     * later method can dereference it.
     */
    private final ReissueCorpCardPetitionViewLayoutBinding binding;

    /**
     * Looks up each required child in a fixed order, with viewId tracking the latest lookup. A
     * failed check drops out of the nesting, and the exception then reports that exact view's
     * resource name. The parent supplies only the context and layout params, since attachToRoot is
     * false.
     */
    public ReissueCorpCardPetitionViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reissue_corp_card_petition_view_layout, parent, false);
        // Находим обязательные вью; при отсутствии сообщаем имя ресурса
        int viewId = ResourceIds.actions_container;
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, view);
        if (actionsContainer != null) {
            viewId = ResourceIds.cardAccount;
            StyledAppCompatTextView cardAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
            if (cardAccount != null) {
                viewId = ResourceIds.cardType;
                StyledAppCompatTextView cardType = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                if (cardType != null) {
                    viewId = ResourceIds.date_and_number;
                    StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                    if (dateAndNumber != null) {
                        viewId = ResourceIds.divider;
                        // The divider, reissue_details and reissue_details_header views are only
                        // checked for presence; the binding does not keep them.
                        if ((StyledView) ViewFinder.findChildViewById(viewId, view) != null) {
                            viewId = ResourceIds.embossedName;
                            StyledAppCompatTextView embossedName = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                            if (embossedName != null) {
                                viewId = ResourceIds.mainActionBtn;
                                View mainActionView = ViewFinder.findChildViewById(viewId, view);
                                if (mainActionView != null) {
                                    // The button is wrapped together with the constant 6, and
                                    // getMainActionButton reads it back through target.
                                    MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionView, 6);
                                    viewId = ResourceIds.reasonDescription;
                                    StyledAppCompatTextView reasonDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                            view);
                                    if (reasonDescription != null) {
                                        viewId = ResourceIds.reasonDescriptionLabel;
                                        StyledAppCompatTextView reasonDescriptionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                view);
                                        if (reasonDescriptionLabel != null) {
                                            viewId = ResourceIds.reissue_details;
                                            if ((LinearLayout) ViewFinder.findChildViewById(viewId, view) != null) {
                                                viewId = ResourceIds.reissue_details_header;
                                                if ((StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view) != null) {
                                                    viewId = ResourceIds.reissueReason;
                                                    StyledAppCompatTextView reissueReason = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                            view);
                                                    if (reissueReason != null) {
                                                        viewId = ResourceIds.status;
                                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                                view);
                                                        if (status != null) {
                                                            viewId = ResourceIds.title;
                                                            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                                    view);
                                                            if (title != null) {
                                                                // The root is cast to ConstraintLayout, so the
                                                                // layout's top element must be one.
                                                                binding = new ReissueCorpCardPetitionViewLayoutBinding((ConstraintLayout) view, actionsContainer,
                                                                        cardAccount, cardType, dateAndNumber, embossedName, mainActionBtn,
                                                                        reasonDescription, reasonDescriptionLabel,
                                                                        reissueReason, status, title);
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
        // Reached only when a lookup returned null. The failing id is turned into its resource
        // name for the message.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Gathers every value first and then writes them all into the views. The context comes from
     * the root view.
     */
    public void bind(ReissueCorpCardPetition petition) {
        Context context = this.getRootView().getContext();

        // The title uses the fixed document type key "CorpCardReissue", while the status label
        // below uses the petition's own document type.
        String docTypeName = DocumentHelper.getDocTitleFull(context, "CorpCardReissue");
        String docStatus = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
        // This colour tints the status chip's background, not its text; the text colour comes from
        // defaultStatusTextColor.
        int statusTextColor = StatusUtils.docStatusBackgroundColor(context, petition.getStatus());
        int defaultStatusTextColor = StatusUtils.defaultStatusTextColor(context);
        String strDocDate = DateUtils.formatDateOrPlaceholder(petition.getDocumentDate());
        String docNumberAndDate = LocalizationUtils.formatLocalizedString(context,
                StringIds.documentDateNumberTmpl,
                petition.getStringValueByName("DocumentNumber"),
                strDocDate);

        String account = petition.getStringValueByName("Account");
        // Card type name and card number are combined by the shared helper from
        // CorpCardPetitionViewHolder.
        String cardTypeAndNumber = CorpCardPetitionViewHolder.getTypeNameAndShortNumber(
                petition.getStringValueByName("CardTypeName"),
                petition.getStringValueByName("CardNumber"));
        String embossedName = petition.getStringValueByName("CardEmbossedName");
        String reason = petition.getStringValueByName("ReasonText");
        // Only the value 1 counts as another reason; any other value hides the free-text reason
        // below.
        boolean anotherReason = petition.getIntValueByName("AnotherReason") == 1;
        String reasonFullText = petition.getStringValueByName("ReasonFullText");

        this.binding.title.setText(docTypeName);
        this.binding.status.setText(docStatus);
        this.binding.status.getBackground().setTint(statusTextColor);
        this.binding.status.setTextColor(defaultStatusTextColor);
        this.binding.dateAndNumber.setText(docNumberAndDate);
        this.binding.cardAccount.setText(account);
        this.binding.cardType.setText(cardTypeAndNumber);
        this.binding.embossedName.setText(embossedName);
        this.binding.reissueReason.setText(reason);
        // The true branch only sets the text and leaves visibility as it is, so both reason views
        // rely on their current visibility there.
        if (anotherReason) {
            this.binding.reasonDescription.setText(reasonFullText);
        } else {
            this.binding.reasonDescriptionLabel.setVisibility(View.GONE);
            this.binding.reasonDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewGroup getActionsContainer() {
        return this.binding.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        // Returns the view that the constructor wrapped, cast back to StyledGradientButton.
        return (StyledGradientButton) this.binding.mainActionBtn.target;
    }

    @Override
    public View getRootView() {
        return this.binding.rootView;
    }
}
