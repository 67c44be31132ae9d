/*
 * Inflates the preview for an SBP B2B payment and fills it from an SbpB2BPayment document. The
 * constructor clears the parent, looks up the required views and stores them in a
 * ProfileSectionBinding. bind sets the header: status caption, receiver line, date and number, and
 * amount. It then calls bindPaymentDetails and bindAdditionalParams, in that order. Both collect
 * label/value pairs in a local list, and bindValues turns each pair into an inflated row appended
 * to a container. When a row of another kind (a bare BIC line, an NDS percent/sum pair, a
 * clickable link) has to appear among them, the pending list is flushed first, so the footer keeps
 * document order.
 */
package com.valritix.mbcphone.widget.preview;

import format.CurrencyFormatter;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.media.CommonCalls;

import views.ViewFinder;

import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.toolset.utils.UrlUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.ProfileSectionBinding;

import app.callbacks.LayoutViews;

import java.util.ArrayList;
import java.util.List;

import app.format.AmountFormatter;
import app.format.DateUtils;
import app.format.StatusUtils;

/**
 * Wraps the inflated SBP payment view and exposes it through LayoutViews.
 */
public class SbpB2BPaymentViewHolder implements LayoutViews {

    /**
     * Set only by the constructor once every looked-up view is found, so the bind and getter
     * methods can read it without null checks.
     */
    private final ProfileSectionBinding binding;

    /**
     * Uses the same chained lookup as the other holder: the first missing view ends the chain and
     * its resource name goes into the NullPointerException.
     */
    public SbpB2BPaymentViewHolder(ViewGroup parent) {
        // Every existing child of parent is removed before inflating. The new root is still not
        // attached here, because attachToRoot is false.
        parent.removeAllViews();
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_b2b_payment_view_layout, parent, false);

        // id always holds the view being looked up, so a failure reports the missing one
        int id = ResourceIds.actions_container;
        // Local names come from the binding's parameters, not from the resource ids. For example,
        // the actions_container view is stored as payment_details_header.
        LinearLayout payment_details_header = (LinearLayout) ViewFinder.find(id, root);
        if (payment_details_header != null) {
            id = ResourceIds.additionalParamsContainer;
            LinearLayout body = (LinearLayout) ViewFinder.find(id, root);
            if (body != null) {
                id = ResourceIds.amount;
                StyledAppCompatTextView valueText = (StyledAppCompatTextView) ViewFinder.find(id, root);
                if (valueText != null) {
                    id = ResourceIds.date_and_number;
                    StyledAppCompatTextView subtitleText = (StyledAppCompatTextView) ViewFinder.find(id, root);
                    if (subtitleText != null) {
                        id = ResourceIds.divider;
                        StyledView payment_info_divider = (StyledView) ViewFinder.find(id, root);
                        if (payment_info_divider != null) {
                            id = ResourceIds.label_additional_info;
                            StyledAppCompatTextView bodyLabel = (StyledAppCompatTextView) ViewFinder.find(id, root);
                            if (bodyLabel != null) {
                                id = ResourceIds.mainActionBtn;
                                View masterView_layout = ViewFinder.find(id, root);
                                if (masterView_layout != null) {
                                    // The button goes into the wrapper with the same constant 6 as
                                    // in the key-petition holder; getMainActionButton reads it
                                    // back from target.
                                    MultiRoleBinding progressHelper = new MultiRoleBinding((StyledGradientButton) masterView_layout, 6);
                                    id = ResourceIds.payment_details_container;
                                    LinearLayout footer = (LinearLayout) ViewFinder.find(id, root);
                                    if (footer != null) {
                                        id = ResourceIds.receiver;
                                        StyledAppCompatTextView labelText = (StyledAppCompatTextView) ViewFinder.find(id, root);
                                        if (labelText != null) {
                                            id = ResourceIds.sbpLogotype;
                                            StyledImageView sbpLogotype = (StyledImageView) ViewFinder.find(id, root);
                                            if (sbpLogotype != null) {
                                                id = ResourceIds.status;
                                                StyledAppCompatTextView titleText = (StyledAppCompatTextView) ViewFinder.find(id, root);
                                                if (titleText != null) {
                                                    id = ResourceIds.title;
                                                    StyledAppCompatTextView messageLabel = (StyledAppCompatTextView) ViewFinder.find(id, root);
                                                    if (messageLabel != null) {
                                                        // The layout root is cast to LinearLayout, so the
                                                        // layout file's top element must be one.
                                                        binding = new ProfileSectionBinding((LinearLayout) root,
                                                                payment_details_header,
                                                                body,
                                                                valueText,
                                                                subtitleText,
                                                                bodyLabel,
                                                                progressHelper,
                                                                footer,
                                                                labelText,
                                                                titleText);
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
        // Reached only when some lookup returned null; id still holds that view's id.
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Builds the rows for the operation date, the SBP operation id, the bank message author and
     * the bank's note, always in that order and each only if present. If all four are absent, it
     * hides valueText and bodyLayout and adds no rows.
     */
    private void bindAdditionalParams(SbpB2BPayment document) {
        Context context = getRootView().getContext();

        Long operationDateVal = document.getLongValueByName("OperationDate");
        String operationSbpIdVal = document.getStringValueByName("OperationSbpID");
        String bankMessageAuthor = document.getStringValueByName("BankMessageAuthor");
        String bankComment = document.getStringValueByName("NoteFromBank");

        // A null date and empty strings count as absent. One present field, such as a non-null
        // OperationDate, is enough to skip the early return.
        if (operationDateVal == null && TextUtils.isEmpty(operationSbpIdVal) && TextUtils.isEmpty(bankMessageAuthor) && TextUtils.isEmpty(bankComment)) {
            binding.valueText.setVisibility(View.GONE);
            binding.bodyLayout.setVisibility(View.GONE);
            return;
        }

        // Filled in display order and rendered in a single bindValues call at the end.
        List<Pair<String, String>> labeledValues = new ArrayList<>();

        if (operationDateVal != null) {
            String label = LocalizationUtils.getLocalizedString(context, StringIds.operationDateTime);
            // The date is the only value here not passed through CommonCalls.addLabeledRow; its
            // pair is built inline with DateUtils.formatMoscowDateTime.
            String value = DateUtils.formatMoscowDateTime(operationDateVal);
            labeledValues.add(Pair.create(label, value));
        }
        if (!TextUtils.isEmpty(operationSbpIdVal)) {
            CommonCalls.addLabeledRow(context, StringIds.sbpOperationId, operationSbpIdVal, labeledValues);
        }
        if (!TextUtils.isEmpty(bankMessageAuthor)) {
            CommonCalls.addLabeledRow(context, StringIds.bankMessageAuthor, bankMessageAuthor, labeledValues);
        }
        if (!TextUtils.isEmpty(bankComment)) {
            CommonCalls.addLabeledRow(context, StringIds.dialogDocumentDetails, bankComment, labeledValues);
        }
        // bindValues appends rows to bodyLayout and removes nothing, so rows from an earlier bind
        // on the same holder stay in place.
        bindValues(binding.bodyLayout, labeledValues);
    }

    /**
     * Fills footerLayout in this order: payer, receiver and bank rows, the bank's BIC, NDS,
     * purpose, merchant and QR rows, the callback link, and the commission. Each time a view other
     * than a plain row is added directly, labeledValues is first flushed with bindValues and then
     * cleared. Without the flush, the pending rows would land after that view.
     */
    private void bindPaymentDetails(SbpB2BPayment document) {
        Context context = getRootView().getContext();
        List<Pair<String, String>> labeledValues = new ArrayList<>();

        String payerAccountVal = document.getStringValueByName("PayerAccount");
        if (!TextUtils.isEmpty(payerAccountVal)) {
            CommonCalls.addLabeledRow(context, StringIds.payerAccount, payerAccountVal, labeledValues);
        }
        String payerUipVal = document.getStringValueByName("PayerUIP");
        if (!TextUtils.isEmpty(payerUipVal)) {
            CommonCalls.addLabeledRow(context, StringIds.labelPayerUIP, payerUipVal, labeledValues);
        }
        String receiverInnVal = document.getStringValueByName("ReceiverINN");
        if (!TextUtils.isEmpty(receiverInnVal)) {
            CommonCalls.addLabeledRow(context, StringIds.receiverInn, receiverInnVal, labeledValues);
        }
        String receiverAccountVal = document.getStringValueByName("ReceiverAccount");
        if (!TextUtils.isEmpty(receiverAccountVal)) {
            CommonCalls.addLabeledRow(context, StringIds.receiverAccount, receiverAccountVal, labeledValues);
        }
        String bankNameVal = document.getStringValueByName("ReceiverSbpBankName");
        if (!TextUtils.isEmpty(bankNameVal)) {
            // The BIC is looked up only when a bank name exists, so a BIC without a bank name is
            // never shown.
            CommonCalls.addLabeledRow(context, StringIds.receiverBank, bankNameVal, labeledValues);
            String bankBicVal = document.getStringValueByName("ReceiverSbpBankBIC");
            if (!TextUtils.isEmpty(bankBicVal)) {
                // Flush before the BIC line: with a payer account and a bank name pending, the
                // footer gets those two rows, then the BIC text beneath the bank name.
                bindValues(binding.footerLayout, labeledValues);
                labeledValues.clear();
                // The BIC line is a plain styled text view with the secondary text colour and no
                // label row.
                StyledAppCompatTextView bankBicView = new StyledAppCompatTextView(context);
                bankBicView.updateTextColor(StringIds.key_secondaryTextColor, ColorRes.secondary_text_color, 0, 0);
                bankBicView.setText(bankBicVal);
                binding.footerLayout.addView(bankBicView);
            }
        }
        String receiverUipVal = document.getStringValueByName("ReceiverUIP");
        if (!TextUtils.isEmpty(receiverUipVal)) {
            CommonCalls.addLabeledRow(context, StringIds.labelUIP, receiverUipVal, labeledValues);
        }
        String nds_sign = document.getStringValueByName("NDSsign");
        // Only the exact string "1" counts as NDS present; "01", " 1" and null do not.
        boolean is_here_nds_sum = "1".equals(nds_sign);
        // Any non-empty NDSsign adds one row: "1" selects subjectNDS and any other value selects
        // paymentGroundWithoutNds. The label is "", so bindValues hides the label view and only
        // the text shows.
        if (!TextUtils.isEmpty(nds_sign)) {
            int ndsKeyResId = is_here_nds_sum ? StringIds.subjectNDS : StringIds.paymentGroundWithoutNds;
            String key = LocalizationUtils.getLocalizedString(context, ndsKeyResId);
            labeledValues.add(Pair.create("", key));
        }
        if (is_here_nds_sum) {
            String ndsSum = null;
            // The double is read before the string is checked for emptiness. An empty NDSSum
            // leaves ndsSum null, so no sum is shown.
            double ndsSumVal = document.getDoubleValueByName("NDSSum");
            if (!TextUtils.isEmpty(document.getStringValueByName("NDSSum"))) {
                String amount = AmountFormatter.format(ndsSumVal, null, -1, -1);
                String currCode = document.getStringValueByName("CurrCode");
                // Falls back to the raw currency code when CurrencyFormatter has no name for it.
                String currencyName = CurrencyFormatter.getCurrencyName(currCode);
                if (currencyName != null) {
                    currCode = currencyName;
                }
                ndsSum = amount + " " + currCode;
            }

            String ndsPercent = null;
            double ndsPercentVal = document.getDoubleValueByName("NDSPercent");

            String nds_sign_code = document.getStringValueByName("IsResponseNDSsum");
            // The percent is shown only when NDSPercent is non-empty and IsResponseNDSsum is
            // exactly "0"; any other IsResponseNDSsum value leaves ndsPercent null.
            if (!TextUtils.isEmpty(document.getStringValueByName("NDSPercent")) && "0".equals(nds_sign_code)) {
                ndsPercent = AmountFormatter.format(ndsPercentVal, null, -1, -1);
                // Removes every ".00" from the formatted text. If the formatter gives "20.00" the
                // result is "20 %"; "12.50" has no ".00" and becomes "12.50 %".
                ndsPercent = ndsPercent.replace(".00", "") + " " + "%";
            }
            // Both values go into one two-column pair view, which needs the pending rows flushed
            // first. If only one exists, it becomes an ordinary row in the list.
            if (ndsSum != null && ndsPercent != null) {
                bindValues(binding.footerLayout, labeledValues);
                labeledValues.clear();
                bindValuePair(binding.footerLayout,
                        Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.percentNDS), ndsPercent),
                        Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.sumNDS), ndsSum));
            } else if (ndsSum != null) {
                CommonCalls.addLabeledRow(context, StringIds.sumNDS, ndsSum, labeledValues);
            } else if (ndsPercent != null) {
                CommonCalls.addLabeledRow(context, StringIds.percentNDS, ndsPercent, labeledValues);
            }
        }
        String paymentPurpose = document.getStringValueByName("Ground");
        if (!TextUtils.isEmpty(paymentPurpose)) {
            CommonCalls.addLabeledRow(context, StringIds.paymentGround, paymentPurpose, labeledValues);
        }
        String merchantName = document.getStringValueByName("MerchantRegName");
        if (!TextUtils.isEmpty(merchantName)) {
            CommonCalls.addLabeledRow(context, StringIds.tspNameQR, merchantName, labeledValues);
        }
        String merchantAddress = document.getStringValueByName("MerchantAddress");
        if (!TextUtils.isEmpty(merchantAddress)) {
            CommonCalls.addLabeledRow(context, StringIds.tspAddressQR, merchantAddress, labeledValues);
        }
        String merchantMCC = document.getStringValueByName("MerchantMCC");
        if (!TextUtils.isEmpty(merchantMCC)) {
            CommonCalls.addLabeledRow(context, StringIds.labelCodeTsp, merchantMCC, labeledValues);
        }
        String qrId = document.getStringValueByName("QRcid");
        if (!TextUtils.isEmpty(qrId)) {
            CommonCalls.addLabeledRow(context, StringIds.qrId, qrId, labeledValues);
        }
        String qrType = document.getStringValueByName("QRtype");
        if (!TextUtils.isEmpty(qrType)) {
            String localizedQrTypeKey = LocalizationUtils.getLocalizedString(context, StringIds.qrType);
            // Only the exact code "04" gives the single-B2B text; any other non-empty QRtype gives
            // the multi-B2B text.
            String localizedQrTypeValue = "04".equals(qrType)
                    ? LocalizationUtils.getLocalizedString(context, StringIds.qrSingleB2B)
                    : LocalizationUtils.getLocalizedString(context, StringIds.qrMultiB2B);
            labeledValues.add(Pair.create(localizedQrTypeKey, localizedQrTypeValue));
        }
        // Flushes all plain rows gathered so far, so the callback link below comes after them. The
        // clear lets the list hold only the commission row.
        bindValues(binding.footerLayout, labeledValues);
        labeledValues.clear();

        String callBackUrl = document.getStringValueByName("CallBackUrl");
        if (!TextUtils.isEmpty(callBackUrl)) {
            String label = LocalizationUtils.getLocalizedString(context, StringIds.callBackUrl);
            // Added straight to the footer, not through the list, because the value is rendered as
            // a clickable HTML link.
            bindValueHtml(binding.footerLayout,Pair.create(label, callBackUrl));
        }
        // The commission row is added to the list after the link, so the final bindValues places
        // it last in the footer.
        String commissionAmount = document.getStringValueByName("CommissionAmount");
        if (!TextUtils.isEmpty(commissionAmount)) {
            String label = LocalizationUtils.getLocalizedString(context, StringIds.commission);
            double amountVal = CommonCalls.parseDoubleOr(0.0, commissionAmount);
            String amount = AmountFormatter.format(amountVal, null, -1, -1);
            String currCode = document.getStringValueByName("CurrCode");
            String currencyName = CurrencyFormatter.getCurrencyName(currCode);
            if (currencyName != null) {
                currCode = currencyName;
            }
            // Uses the same currency-name-or-code suffix as the NDS sum, joined with one space.
            amount = amount + " " + currCode;
            labeledValues.add(Pair.create(label, amount));
        }
        bindValues(binding.footerLayout, labeledValues);
    }

    /**
     * Inflates one label/value row whose value is turned into HTML by UrlUtils.wrapAsLink and
     * Html.fromHtml. A null item adds nothing.
     */
    private void bindValueHtml(ViewGroup parent, Pair<String, String> item) {
        if (item == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(LayoutIds.label_value_view_layout, parent, false);
        TextView labelView = root.findViewById(ResourceIds.label);
        TextView valueView = root.findViewById(ResourceIds.value);
        labelView.setText(item.first);

        String urlWrapper = UrlUtils.wrapAsLink(item.second);
        Spanned html = Html.fromHtml(urlWrapper);

        valueView.setText(html);
        // LinkMovementMethod lets the link spans in the HTML respond to taps and moves focus
        // between them.
        valueView.setMovementMethod(LinkMovementMethod.getInstance());
        valueView.setAutoLinkMask(Linkify.WEB_URLS);
        // Only styled text views take the themed link colour; a plain TextView keeps its default
        // link colour.
        if (valueView instanceof StyledAppCompatTextView) {
            StyledAppCompatTextView valueStyled = (StyledAppCompatTextView) valueView;
            valueStyled.updateLinkTextColor(StringIds.key_linkColor, ColorRes.text_link, 0, 0);
        }
        parent.addView(root);
    }

    /**
     * Fills a two-slot row, label1/value1 from the first pair and label2/value2 from the second.
     * If either pair is null, nothing is added, so a half-filled row never appears.
     */
    private void bindValuePair(ViewGroup parent, Pair<String, String> item1, Pair<String, String> item2) {
        if (item1 == null || item2 == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(LayoutIds.label_value_pair_view_layout, parent, false);
        TextView label_1 = root.findViewById(ResourceIds.label1);
        TextView value_1 = root.findViewById(ResourceIds.value1);
        label_1.setText(item1.first);
        value_1.setText(item1.second);

        TextView label_2 = root.findViewById(ResourceIds.label2);
        TextView value_2 = root.findViewById(ResourceIds.value2);
        label_2.setText(item2.first);
        value_2.setText(item2.second);

        parent.addView(root);
    }

    /**
     * Appends one inflated label/value row per pair, in list order. A null or empty list is a
     * no-op. Existing children are kept, so callers clear their list after flushing to avoid
     * adding the same rows twice.
     */
    private void bindValues(ViewGroup parent, List<Pair<String, String>> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        for (Pair<String, String> item : values) {
            // Inflated with attachToRoot false and then added explicitly, so the row's layout
            // params come from parent.
            View root = inflater.inflate(LayoutIds.label_value_view_layout, parent, false);
            TextView labelView = root.findViewById(ResourceIds.label);
            TextView valueView = root.findViewById(ResourceIds.value);

            // A null or empty label hides the label view, which is how the unlabeled NDS row shows
            // only its text.
            if (TextUtils.isEmpty(item.first)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setText(item.first);
            }
            valueView.setText(item.second);
            parent.addView(root);
        }
    }

    /**
     * Sets the header and then runs bindPaymentDetails before bindAdditionalParams. The status
     * view's background drawable is tinted, so the layout must give that view a background.
     */
    public void bind(SbpB2BPayment document) {
        Context context = getRootView().getContext();
        String labelText = document.getStringValueByName("ReceiverOrgName");
        String titleText = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int titleBackgroundColor = StatusUtils.docStatusBackgroundColor(context, document.getStatus());
        int titleTextColor = StatusUtils.defaultStatusTextColor(context);
        String date = DateUtils.formatMoscowDateOrPlaceholder(document.getDocumentDate());
        String number = document.getStringValueByName("DocumentNumber");
        String headerText = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, number, date);
        double value = document.getDoubleValueByName("Amount");
        String currCode = document.getStringValueByName("CurrCode");

        binding.titleText.setText(titleText);
        binding.titleText.setTextColor(titleTextColor);
        binding.titleText.getBackground().setTint(titleBackgroundColor);
        // With a receiver name, the receiverInfoTmpl template wraps it; without one, the receiver
        // line is hidden rather than left blank.
        if (!TextUtils.isEmpty(labelText)) {
            labelText = LocalizationUtils.formatLocalizedString(context, StringIds.receiverInfoTmpl, labelText);
            binding.labelText.setText(labelText);
        } else {
            binding.labelText.setVisibility(View.GONE);
        }
        binding.subtitleText.setText(headerText);

        // Exact double comparison: an amount of 0.0, which may also be what a missing Amount reads
        // as, hides the amount view, while 0.01 is shown.
        if (value != 0) {
            String delimiter = "-";
            // The "-" delimiter and the currency code go to CurrencyFormatter.setAmount, which
            // writes the text into amountText.
            CurrencyFormatter.setAmount(binding.amountText, value, delimiter, currCode);
        } else {
            binding.amountText.setVisibility(View.GONE);
        }
        bindPaymentDetails(document);
        bindAdditionalParams(document);
    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.headerLayout;
    }

    @Override
    public Button getMainActionButton() {
        // Returns the StyledGradientButton that the constructor wrapped in MultiRoleBinding.
        return (StyledGradientButton) binding.progressHelper.target;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }
}
