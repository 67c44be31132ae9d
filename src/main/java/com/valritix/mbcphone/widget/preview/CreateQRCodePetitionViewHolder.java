/*
 * Renders a CreateQRCodePetition into a detail card, either as the petition itself or as the QR
 * code it produced. The constructor empties the parent, inflates the card layout without attaching
 * it, and gathers its views into one LinearDetailPanel. bind picks one of two paths from its tag.
 * Each path fills the status badge, title and description, then builds label/value pairs that
 * bindValues turns into inflated rows. The LayoutViews accessors read from that same binding, so
 * every method relies on the constructor having completed.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.common.reflect.ImageUtils;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.LinearDetailPanel;

import app.callbacks.LayoutViews;

import java.util.ArrayList;
import java.util.List;

import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

/**
 * Holds the inflated card and hands its root, main button and actions container to whoever places
 * it on screen through the LayoutViews methods.
 */
public class CreateQRCodePetitionViewHolder implements LayoutViews {
    /**
     * Assigned only once every required view has been found, so no instance exists with a partly
     * filled binding.
     */
    private final LinearDetailPanel binding;

    /**
     * Clears the parent's children before inflating, but inflates with attachToRoot false, so the
     * new root is not added to the parent here and must be taken from getRootView.
     */
    public CreateQRCodePetitionViewHolder(ViewGroup parent) {
        parent.removeAllViews();
        View root = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.create_qr_code_petition_view_layout, parent, false);
        // Each lookup writes its resource id into id before searching, so if the nested checks
        // fall through, id still holds the id of the first view that was missing.
        int id = ResourceIds.actions_container;
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findView(id, root);
        if (actionsContainer != null) {
            id = ResourceIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findView(id, root);
            if (description != null) {
                id = ResourceIds.details_container;
                LinearLayout detailsContainer = (LinearLayout) ViewFinder.findView(id, root);
                if (detailsContainer != null) {
                    id = ResourceIds.divider;
                    StyledView divider = (StyledView) ViewFinder.findView(id, root);
                    if (divider != null) {
                        id = ResourceIds.divider2;
                        StyledView divider2 = (StyledView) ViewFinder.findView(id, root);
                        if (divider2 != null) {
                            id = ResourceIds.label_details;
                            StyledAppCompatTextView labelDetails = (StyledAppCompatTextView) ViewFinder.findView(id, root);
                            if (labelDetails != null) {
                                id = ResourceIds.mainActionBtn;
                                View mainButton = ViewFinder.findView(id, root);
                                if (mainButton != null) {
                                    // The main action button is wrapped before being handed to the
                                    // binding. getMainActionButton() later unwraps it through the
                                    // field target.
                                    MultiRoleBinding buttonBinding = new MultiRoleBinding((StyledGradientButton) mainButton, 6);
                                    id = ResourceIds.payment_details_container;
                                    LinearLayout paymentDetailsContainer = (LinearLayout) ViewFinder.findView(id, root);
                                    if (paymentDetailsContainer != null) {
                                        id = ResourceIds.qr_code;
                                        ImageView qrCode = (ImageView) ViewFinder.findView(id, root);
                                        if (qrCode != null) {
                                            id = ResourceIds.qr_name;
                                            StyledAppCompatTextView qrName = (StyledAppCompatTextView) ViewFinder.findView(id, root);
                                            if (qrName != null) {
                                                id = ResourceIds.qr_state;
                                                StyledAppCompatTextView qrState = (StyledAppCompatTextView) ViewFinder.findView(id, root);
                                                if (qrState != null) {
                                                    id = ResourceIds.sbpLogotype;
                                                    StyledImageView sbpLogotype = (StyledImageView) ViewFinder.findView(id, root);
                                                    if (sbpLogotype != null) {
                                                        id = ResourceIds.status;
                                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findView(id, root);
                                                        if (status != null) {
                                                            // The root is cast to LinearLayout, so the layout's
                                                            // top element must be one. The views are passed in
                                                            // the order the LinearDetailPanel constructor
                                                            // expects, and the wrapped button goes in place of
                                                            // the raw button.
                                                            binding = new LinearDetailPanel((LinearLayout) root,
                                                                    actionsContainer,
                                                                    description,
                                                                    detailsContainer,
                                                                    divider2,
                                                                    labelDetails,
                                                                    buttonBinding,
                                                                    paymentDetailsContainer,
                                                                    qrCode,
                                                                    qrName,
                                                                    qrState,
                                                                    status);
                                                            // Returning here is the only way out of the
                                                            // constructor without an exception.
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
        // Reached only when some lookup returned null. The resource name of the id left in id is
        // put in the message, for example the name of status if only that view is missing.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Petition path: hides the QR-only views, fills the badge from the document status and type,
     * and shows the document name with a number-and-date line. The rows then come from
     * bindPetitionDetails.
     */
    private void bindDocumentAsPetition(CreateQRCodePetition petition) {
        Context context = getRootView().getContext();

        // Both QR views are hidden on this path because no QR bitmap or QR state text is produced
        // for a petition.
        binding.qrState.setVisibility(View.GONE);
        binding.qrCode.setVisibility(View.GONE);

        // The badge colours come from the general document status, whereas the QR path gets its
        // colour from getQRStatusColor, which also takes the QR status.
        int statusBackgroundColor = StatusUtils.getStatusColor(context, petition.getStatus());
        int statusLabelColor = StatusUtils.getStatusTextColor(context);
        String statusText = StatusUtils.getStatusText(petition.getStatus(), petition.getDocumentType());
        String documentName = DocumentHelper.getDocumentName(context, petition.getDocumentType());
        String numDate = LocalizationUtils.getFormattedString(context, StringIds.documentDateNumberTmpl,
                new Object[]{petition.getDocumentNumber(),
                        DateUtils.formatDate(petition.getDocumentDate())});

        binding.status.setText(statusText);
        // Tints the existing background drawable of the status view, so the layout must give that
        // view a background.
        binding.status.getBackground().setTint(statusBackgroundColor);
        binding.status.setTextColor(statusLabelColor);

        binding.qrName.setText(documentName);
        binding.description.setText(numDate);

        // The details heading stays hidden on this path. The QR path shows it only together with
        // the payment section.
        binding.labelDetails.setVisibility(View.GONE);

        bindPetitionDetails(petition);
    }

    /**
     * QR path: reads QR fields by name, draws the QR bitmap, fills the title and amount,
     * optionally fills the payment section, and finally adds the general QR rows.
     */
    private void bindDocumentAsQR(CreateQRCodePetition petition) {
        Context context = getRootView().getContext();

        // Both values are read once and reused for the state line, the badge and the choice of
        // whether to show payment details.
        String status = petition.getStringValueByName("QRStatus");
        String qrType = petition.getStringValueByName("QrcType");
        String qrStatusText = getQRStateText(qrType, status);
        String statusText = StatusUtils.getQRStatusText(context, status);
        int statusColor = StatusUtils.getQRStatusColor(context, petition.getStatus(), status);
        String qrName = petition.getStringValueByName("QrcName");
        double amount = petition.getDoubleValueByName("Amount");

        // With type "02", status "2" or "4" shows the payment section. With type "01" and status
        // "4" it stays hidden, and getQRStateText also returns null.
        boolean isDynamic = "02".equals(qrType);
        boolean showPaymentDetails = isDynamic &&
                ("2".equals(status) || "4".equals(status));

        binding.status.setText(statusText);
        binding.status.setTextColor(StatusUtils.getStatusTextColor(context));
        binding.status.getBackground().setTint(statusColor);

        binding.qrState.setText(qrStatusText);
        // getQRStateText returns null unless the QR is dynamic with status "3" or "4", so in every
        // other case the state line is hidden.
        binding.qrState.setVisibility(TextUtils.isEmpty(qrStatusText) ? View.GONE : View.VISIBLE);

        // The same pixel size is used for width and height, giving a square bitmap sized by the
        // qr_code_width dimension.
        int size = context.getResources().getDimensionPixelSize(Dimens.qr_code_width);
        Bitmap logotype = ImageUtils.toBitmap(ThemeResources.getDrawable(context,
                StringIds.key_sbpLogotypeQR,
                Drawables.ic_logo_sbp_qr, false, false));
        // The link is built from the Payload and CurrCode fields, with 0.0 passed as the first
        // argument, and is then rendered with the SBP logotype bitmap taken from the theme.
        Bitmap qr = com.google.firebase.FastPaymentQr.qrBitmap(com.google.firebase.FastPaymentQr.paymentLink(0.0,
                petition.getStringValueByName("Payload"), petition.getStringValueByName("CurrCode")),
                size, size, 0, logotype);

        binding.qrCode.setImageBitmap(qr);

        binding.qrName.setText(qrName);
        // Only type "01" with an amount of exactly 0 shows the without-amount text. A zero amount
        // on any other type is still formatted as 0 with its currency.
        if ("01".equals(qrType) && amount == 0) {
            binding.description.setText(LocalizationUtils.getString(context, StringIds.withoutAmount));
        } else {
            String currCode = petition.getStringValueByName("CurrCode");
            AmountViewFormatter.setAmount(binding.description, amount, null, currCode);
        }

        // Payment rows are built only when the section will be shown, so hidden payment data is
        // never read.
        if (showPaymentDetails) {
            bindQRPaymentDetails(petition);
        }
        // The second divider and the payment section are mutually exclusive: when one is visible,
        // the other is gone.
        binding.divider2.setVisibility(showPaymentDetails ? View.GONE : View.VISIBLE);
        binding.paymentDetailsContainer.setVisibility(showPaymentDetails ? View.VISIBLE : View.GONE);
        // Copying the container's visibility keeps the details heading shown exactly when the
        // payment section is shown.
        binding.labelDetails.setVisibility(binding.paymentDetailsContainer.getVisibility());

        // Called last, so the general QR rows follow whatever detailsContainer already holds.
        bindQRDetails(petition);
    }

    /**
     * Builds the petition rows: name, type, account, merchant and amount, then an optional purpose
     * row, then three image rows when an image order is flagged.
     */
    private void bindPetitionDetails(CreateQRCodePetition petition) {
        Context context = getRootView().getContext();
        // OrderImage "1" adds the width, height and file-format rows at the end.
        boolean needInstruction = "1".equals(petition.getStringValueByName("OrderImage"));
        // The size is only an initial capacity. The list grows if more rows are added than
        // expected.
        ArrayList<Pair<String, String>> labelValues = new ArrayList<>(needInstruction ? 9 : 6);

        String type = petition.getStringValueByName("QrcType");

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.qrName),
                petition.getStringValueByName("QrcName")));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.qrType),
                "02".equals(type) ? LocalizationUtils.getString(context, StringIds.qrDynamic) :
                        LocalizationUtils.getString(context, StringIds.qrStatic)));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.account),
                petition.getStringValueByName("Account")));

        // An empty or null MerchantName falls back to MerchantRegName, and the same rule is used
        // in bindQRDetails.
        String merchantName = petition.getStringValueByName("MerchantName");
        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.tsp),
                TextUtils.isEmpty(merchantName) ?
                        petition.getStringValueByName("MerchantRegName") :
                        merchantName));

        String amountText;
        double amount = petition.getDoubleValueByName("Amount");
        // Mirrors the description rule of the QR path: only type "01" with a zero amount gets the
        // without-amount text.
        if ("01".equals(type) && amount == 0) {
            amountText = LocalizationUtils.getString(context, StringIds.withoutAmount);
        } else {
            String currCode = petition.getStringValueByName("CurrCode");
            // A currency symbol is preferred when getCurrencySymbol finds one. Otherwise the raw
            // CurrCode is shown after the formatted amount, separated by a space.
            String currSymbol = AmountViewFormatter.getCurrencySymbol(currCode);
            currCode = currSymbol != null ? currSymbol : currCode;
            amountText = org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                    AmountFormatter.format(amount, null, -1, -1),

                    " ", currCode);
        }
        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.amount), amountText));

        // The purpose text, the label id and the list are handed to addLabeledRow only when
        // QrcPose is non-empty, so no blank purpose row is produced.
        String pose = petition.getStringValueByName("QrcPose");
        if (!TextUtils.isEmpty(pose)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.paymentGround, pose, labelValues);
        }

        if (needInstruction) {
            labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.imageWidthInPixels),
                    petition.getStringValueByName("ImageWidth")));

            labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.imageHeightInPixels),
                    petition.getStringValueByName("ImageHeight")));

            // MediaType "1" shows the PNG label. Any other value, including null, shows SVG.
            String mediaType = "1".equals(petition.getStringValueByName("MediaType"))
                    ? LocalizationUtils.getString(context, StringIds.PNG)
                    : LocalizationUtils.getString(context, StringIds.SVG);
            labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.fileFormat),
                    mediaType));
        }
        // Adds to detailsContainer after its existing children.
        bindValues(binding.detailsContainer, labelValues);
    }

    /**
     * Builds the general QR rows in display order: creation date and time, validity for dynamic
     * codes, type, optional purpose, account, QR id, merchant name and merchant address.
     */
    private void bindQRDetails(CreateQRCodePetition petition) {
        Context context = getRootView().getContext();
        ArrayList<Pair<String, String>> labelValues = new ArrayList<>(8);

        // Kept as a Long so that a missing value stays null. The time row then shows "--:--"
        // instead of formatting it.
        Long dateTimeQRCreate = petition.getLongValueByName("DateTimeQRCreate");
        String qrType = petition.getStringValueByName("QrcType");

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.qrRegistrationDate),
                DateUtils.formatDate(dateTimeQRCreate)));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.qrRegistrationTime),
                dateTimeQRCreate != null ?
                        DateUtils.formatWithPattern(dateTimeQRCreate, "HH:mm:ss") :
                        "--:--"));

        // A validity row exists only for type "02": status "1" shows the expiry date and time
        // after the "to" text, status "3" shows the expired text, and any other status adds no
        // row.
        if ("02".equals(qrType)) {
            String status = petition.getStringValueByName("QRStatus");
            String label = LocalizationUtils.getString(context, StringIds.validityPeriod);
            if ("1".equals(status)) {
                labelValues.add(Pair.create(label,
                        LocalizationUtils.getString(context, StringIds.to) +
                                " " +
                                DateUtils.formatDateTime(petition.getLongValueByName("QrcExpireDate"))));
            } else if ("3".equals(status)) {
                labelValues.add(Pair.create(label, LocalizationUtils.getString(context, StringIds.expired)));
            }
        }

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.qrType),
                "02".equals(qrType) ? LocalizationUtils.getString(context, StringIds.qrDynamic) :
                        LocalizationUtils.getString(context, StringIds.qrStatic)));

        String pose = petition.getStringValueByName("QrcPose");
        if (!TextUtils.isEmpty(pose)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.paymentGround, pose, labelValues);
        }

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.account),
                petition.getStringValueByName("Account")));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.qrId),
                petition.getStringValueByName("QrcId")));

        // The same fallback as in bindPetitionDetails, but shown under the merchant-name label
        // here.
        String merchantName = petition.getStringValueByName("MerchantName");
        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.tspName),
                TextUtils.isEmpty(merchantName) ?
                        petition.getStringValueByName("MerchantRegName") :
                        merchantName));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.tspAddress),
                petition.getStringValueByName("AddressTSP")));

        bindValues(binding.detailsContainer, labelValues);
    }

    /**
     * Fills the payment section with date, time, payment status, payer phone, payer name and
     * operation id. The caller invokes it only when that section is made visible.
     */
    private void bindQRPaymentDetails(CreateQRCodePetition petition) {
        Context context = getRootView().getContext();

        // A null accept time gives "--:--" in the time row, while the date row passes the null
        // value to formatDate.
        Long dateTimePayment = petition.getLongValueByName("DateTimeQRAccept");

        List<Pair<String, String>> labelValues = new ArrayList<>(6);

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.paymentDate),
                DateUtils.formatDate(dateTimePayment)));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.paymentTime),
                dateTimePayment != null ?
                        DateUtils.formatWithPattern(dateTimePayment, "HH:mm:ss") :
                        "--:--"));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.paymentStatus),
                petition.getStringValueByName("PayStatus")));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.payerPhoneNumber),
                DocumentHelper.formatPhoneNumber(petition.getStringValueByName("PayerID"))));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.payerFullName),
                petition.getStringValueByName("PayerPAM")));

        labelValues.add(Pair.create(LocalizationUtils.getString(context, StringIds.sbpC2BOperationId),
                petition.getStringValueByName("RefOperationID")));

        // These rows go into paymentDetailsContainer, not detailsContainer, so they appear in the
        // separately shown payment section.
        bindValues(binding.paymentDetailsContainer, labelValues);
    }

    /**
     * Inflates one row per pair from label_value_view_layout and appends it to parent. A null or
     * empty list leaves parent unchanged.
     */
    private void bindValues(ViewGroup parent, List<Pair<String, String>> labelValues) {
        if (labelValues == null || labelValues.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (Pair<String, String> each : labelValues) {
            // Inflating against parent without attaching lets the row get layout params that fit
            // parent. addView then attaches it explicitly.
            View labelValueView = inflater.inflate(LayoutIds.label_value_view_layout, parent, false);
            // Each row layout must contain views with the ids label and value, or the setText
            // calls below fail.
            TextView labelView = labelValueView.findViewById(ResourceIds.label);
            TextView valueView = labelValueView.findViewById(ResourceIds.value);
            labelView.setText(each.first);
            valueView.setText(each.second);
            // Rows are added to whatever children parent already has, in list order.
            parent.addView(labelValueView);
        }
    }

    /**
     * Returns the extra state line for dynamic QR codes only. Any other type or status yields
     * null, which the caller treats as hidden.
     */
    private String getQRStateText(String qrType, String status) {
        String statusText = null;

        if ("02".equals(qrType)) { //Dynamic
            if ("3".equals(status)) { //Expired
                statusText = LocalizationUtils.getString(binding.rootView.getContext(), StringIds.expiredValidityPeriod);
            } else if ("4".equals(status)) {
                statusText = LocalizationUtils.getString(binding.rootView.getContext(), StringIds.refusalOfPayment);
            }
        }

        return statusText;
    }

    @Override
    public View getRootView() {
        return binding.rootView;
    }

    /**
     * Returns the root inflated in the constructor. The constructor never attaches it to the
     * parent.
     */
    @Override
    public Button getMainActionButton() {
        return (StyledGradientButton) binding.mainActionBtn.target;
    }

    /**
     * Unwraps the button from the wrapper built in the constructor and casts it back, so the
     * wrapper must still hold the gradient button.
     */
    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }

    /**
     * Only a Boolean true renders the QR view. Null, false, or a tag of any other type, such as a
     * String "true", renders the petition view.
     */
    public void bind(CreateQRCodePetition petition, Object tag) {
        if (tag instanceof Boolean && (boolean) tag) {
            bindDocumentAsQR(petition);
        } else {
            bindDocumentAsPetition(petition);
        }
    }
}
