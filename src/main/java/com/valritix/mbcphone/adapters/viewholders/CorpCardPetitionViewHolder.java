/*
 * Fills a list row for a corporate card petition. The constructor checks six required children in
 * a fixed order and builds an ImageLabelRowBinding from five of them plus the root layout. If any
 * child is missing, it throws NullPointerException naming that view's resource. bind writes the
 * document number, the full document type title, a card line, the status label and a
 * status-coloured tint. For "CorpCardNew" documents the card line holds only the card type name;
 * for every other type it holds the type name followed by the masked tail of the card number.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.ui.binding.ImageLabelRowBinding;
import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.resources.ResourceIds;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class CorpCardPetitionViewHolder extends RecyclerView.ViewHolder {

    private static final String CARD_TYPE_NUMBER_TEMPLATE = "%s %s";
    private final ImageLabelRowBinding binding;

    /**
     * The root view must be a ConstraintLayout; it is cast when the binding is built.
     */
    public CorpCardPetitionViewHolder(final View itemView) {
        super(itemView);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int viewId = ResourceIds.card_type;
        StyledAppCompatTextView cardType = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
        if (cardType != null) {
            viewId = ResourceIds.document_type_label;
            StyledAppCompatTextView documentTypeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
            if (documentTypeLabel != null) {
                viewId = ResourceIds.image;
                // The image view is only checked for presence and is not kept in the binding.
                if ((StyledImageView) ViewFinder.findChildViewById(viewId, itemView) != null) {
                    viewId = ResourceIds.number;
                    StyledAppCompatTextView number = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                    if (number != null) {
                        viewId = ResourceIds.status;
                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                        if (status != null) {
                            viewId = ResourceIds.status_indicator;
                            ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(viewId, itemView);
                            if (statusIndicator != null) {
                                // The binding takes the status indicator first and the root layout
                                // second, which differs from the lookup order above.
                                binding = new ImageLabelRowBinding(statusIndicator, (ConstraintLayout) itemView, cardType, documentTypeLabel, number, status);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the id of the child that failed. For example, if only
        // status_indicator is missing, the message names that resource.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Card type name followed by the shortened card number.
     */
    public static String getTypeNameAndShortNumber(String type, String number) {
        // The card number is shortened by DocumentHelper.maskAccountTail before joining, and
        // exactly one space separates the two parts.
        return org.spongycastle.jcajce.provider.digest.StringJoins.concat(type, " ", DocumentHelper.maskAccountTail(number));
    }

    public void bind(CorpCardPetition item) {
        String statusLabel = StatusUtils.statusLabel(item.getStatus(), item.getDocumentType());
        final int status_indicator_background_color = StatusUtils.docStatusBackgroundColor(itemView.getContext(), item.getStatus());
        // The document number is shown exactly as stored in the field, with no template applied.
        final String number = item.getStringValueByName("DocumentNumber");
        String title = DocumentHelper.getDocTitleFull(itemView.getContext(), item.getDocumentType());
        String card_type = item.getStringValueByName("CardTypeName");
        // The comparison is written with the literal first, so a null document type falls through
        // to the type-plus-number branch without a NullPointerException.
        final String cardTypeNumber =
                !"CorpCardNew".equals(item.getDocumentType()) ? CorpCardPetitionViewHolder.getTypeNameAndShortNumber(card_type, item.getStringValueByName("CardNumber")) : card_type;

        binding.number.setText(number);

        binding.documentTypeLabel.setText(title);

        binding.cardType.setText(cardTypeNumber);

        binding.status.setText(statusLabel);
        // The tint is applied to the drawable held by the indicator view, mutated first so other
        // views that share its state keep their own colour.
        binding.statusIndicator.getDrawable().mutate().setTint(status_indicator_background_color);
    }
}
