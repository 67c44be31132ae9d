/*
 * Fills one SBP payment row from an SbpPayment document. The fromMyDocs flag, fixed at
 * construction, decides which views get the receiver id, the PAM and the type label. The
 * constructor looks up the required views in order and throws, naming the first missing id. bind
 * reads the payment's fields by name and sets text, amount, status colour and the pick icon in a
 * single pass.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ImageGridBinding;

import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class SbpPaymentViewHolder extends RecyclerView.ViewHolder {

    private final ImageGridBinding binding;
    /**
     * Chosen by the creator of the holder and never changed, so one holder always uses the same
     * layout of fields.
     */
    private final boolean fromMyDocs;

    public SbpPaymentViewHolder(View rootView, boolean fromMyDocs) {
        super(rootView);

        // As in the other holders, id tracks the current lookup so the throw below can name the
        // view that was missing.
        int id = ResourceIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
        if (amountView != null) {
            id = ResourceIds.ground;
            StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (groundView != null) {
                id = ResourceIds.image;
                if ((StyledImageView) ViewFinder.findChildViewById(id, rootView) != null) {
                    ConstraintLayout layout = (ConstraintLayout) rootView;
                    id = ResourceIds.operation_type;
                    StyledAppCompatTextView operationTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                    if (operationTypeView != null) {
                        id = ResourceIds.phone_number;
                        StyledAppCompatTextView phoneNumberView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                        if (phoneNumberView != null) {
                            id = ResourceIds.pick_icon;
                            ImageView pickIconView = (ImageView) ViewFinder.findChildViewById(id, rootView);
                            if (pickIconView != null) {
                                id = ResourceIds.status;
                                StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                                if (statusView != null) {
                                    id = ResourceIds.status_indicator;
                                    ImageView statusIndicatorView = (ImageView) ViewFinder.findChildViewById(id, rootView);
                                    if (statusIndicatorView != null) {
                                        id = ResourceIds.title;
                                        StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                                        if (titleView != null) {
                                            binding = new ImageGridBinding(layout, amountView, groundView, operationTypeView,
                                                    phoneNumberView, pickIconView, statusView, statusIndicatorView, titleView);
                                            this.fromMyDocs = fromMyDocs;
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
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * true gives the check icon and false the ring. The drawable is fetched from the root layout's
     * context on every call.
     */
    private Drawable getPickIconDrawable(boolean active) {
        int drawableResId = active ? Drawables.ic_item_check : Drawables.ic_ring;

        return ContextCompat.getDrawable(binding.rootLayout.getContext(), drawableResId);
    }

    public void bind(SbpPayment payment, boolean isTemplate, boolean templateSelectable) {
        // Every field is read by name from the document. The receiver id is normalized as a phone
        // number before it is shown anywhere.
        String pam = payment.getStringValueByName("ReceiverPAM");
        String receiverId = DocumentHelper.normalizePhone(payment.getStringValueByName("ReceiverID"));
        double amount = payment.getDoubleValueByName("Amount");
        String iso = payment.getStringValueByName("CurrCode");
        String ground = payment.getStringValueByName("Ground");
        String statusTitle = StatusUtils.statusLabel(payment.getStatus(), payment.getDocumentType());
        int statusColor = StatusUtils.docStatusBackgroundColor(itemView.getContext(), payment.getStatus());

        // With fromMyDocs, text6 gets the receiver id and text4 gets the type label. Otherwise
        // text6 gets the PAM, text4 gets the receiver id and the label moves to text3.
        binding.text6.setText(fromMyDocs ? receiverId : pam);

        if (fromMyDocs) {
            // "SystemFastPayBack" documents are labelled as a refund. Example: a non-refund
            // document with PAM "X" gives the typePaymentB2C text followed by " - X"; an empty PAM
            // leaves the label alone.
            int type = "SystemFastPayBack".equals(payment.getDocumentType()) ? StringIds.refundB2C : StringIds.typePaymentB2C;
            String typeText = LocalizationUtils.getLocalizedString(itemView.getContext(), type);
            if (!TextUtils.isEmpty(pam)) {
                typeText = typeText + " - " + pam;
            }
            binding.text4.setText(typeText);
            binding.text3.setVisibility(View.GONE);
        } else {
            binding.text4.setText(receiverId);
            binding.text3.setVisibility(View.VISIBLE);

            int type = "SystemFastPayBack".equals(payment.getDocumentType()) ? StringIds.refundB2C : StringIds.typeB2C;
            String typeText = LocalizationUtils.getLocalizedString(itemView.getContext(), type);
            binding.text3.setText(typeText);
        }

        binding.text2.setText(ground);
        // The sign is always "-", so every payment amount is shown as outgoing whatever its type.
        String sign = "-";
        AmountViewFormatter.setSignedAmount(binding.text1, amount, sign, iso);
        binding.text5.setText(statusTitle);
        // The drawable is mutated before tinting, so the tint does not reach other views that
        // share its state.
        binding.iconImage2.getDrawable().mutate().setTint(statusColor);
        // Copies the status text's current visibility, so the indicator shows and hides together
        // with the label.
        binding.iconImage2.setVisibility(binding.text5.getVisibility());

        // Templates hide the pick icon. Otherwise it is reset on every bind, to a check when
        // templateSelectable is true and to a ring when it is false.
        if (isTemplate) {
            binding.iconImage1.setVisibility(View.GONE);
        } else {
            binding.iconImage1.setImageDrawable(getPickIconDrawable(templateSelectable));
            binding.iconImage1.setVisibility(View.VISIBLE);
        }
    }
}
