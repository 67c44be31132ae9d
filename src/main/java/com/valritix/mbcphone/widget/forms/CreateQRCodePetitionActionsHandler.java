/*
 * Builds and runs the actions for a QR-code petition. In QR mode outside an edit form it replaces
 * the inherited actions with forwarding, rename and image entries; otherwise it adds a send action
 * whose kind depends on a signing setting. The constructor reads the signing flag and the amount
 * cap from the functionality settings. Forwarding goes either through a format-choice dialog,
 * which uses the document's own amount, or through an amount-input dialog capped at maxAmount.
 * Both paths end in forwardData, which shares a payment link as plain text or renders a share card
 * PNG with the payee requisites from createRequisitesItems.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import parsing.ValueParser;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.StringIds;

import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CreateQRCodePetitionActionsHandler extends DocumentActionsHandler {

    /**
     * True when the systemFastPay setting for signing QR petitions equals "1".
     */
    private final boolean isSignRequired;
    /**
     * Upper bound handed to the amount-input dialog.
     */
    private final double maxAmount;
    private final boolean isQrCodeMode;

    public CreateQRCodePetitionActionsHandler(ReceiverRegistry context, BankDataIndex bankData, boolean isQrCodeMode) {
        super(context, bankData);
        this.isQrCodeMode = isQrCodeMode;

        FunctionalitySettings fs = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        isSignRequired = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.SBP_QR_REQUIRED_SIGN, fs, "systemFastPay", "1");
        final String sMaxAmount = fs.getSettingValue("systemFastPay", SettingKey.SBP_MAX_AMOUNT.toString());
        // the usable limit is kept one kopeck below the configured maximum
        maxAmount = ValueParser.parseDouble(sMaxAmount, 1.00000001E06) - 0.01;
    }

    @Override
    public void buildActionsList() {
        // The base list is built first. QR mode then discards it entirely, while the other mode
        // appends to it.
        super.buildActionsList();
        if (isQrCodeMode && !isEditForm()) {
            actions.items.clear();

            String qrcType = document.getStringValueByName("QrcType");
            double amount = ((CreateQRCodePetition) document).getDoubleValueByName("Amount");
            boolean isOrderImage = "1".equals(document
                    .getStringValueByName("OrderImage"));
            boolean isSetAmountAllowed = "1".equals(document
                    .getStringValueByName("SetAmountAllowed"));

            actions.items.add(new DocumentAction("DOCUMENT_FORWARD_QR", true));
            // An amount can be added only to a QR of type "01" that has no positive amount and
            // allows setting one. For example, QrcType "01" with Amount 0 and SetAmountAllowed "1"
            // gives forward, forward with amount and rename, plus the image action when OrderImage
            // is "1".
            if ("01".equals(qrcType) && Double.compare(amount, 0d) <= 0
                    && isSetAmountAllowed) {
                actions.items.add(new DocumentAction("DOCUMENT_FORWARD_WITH_AMOUNT"));
            }
            actions.items.add(new DocumentAction("RENAME"));
            if (isOrderImage) {
                actions.items.add(new DocumentAction("QR_IMAGE_SBP"));
            }
        } else {
            if (document.getStatus() != 6) {
                // When isSignRequired is true this picks "SIGN_AND_SEND", and "SEND_NO_SIGN"
                // otherwise. No send action is added while the status is 6.
                actions.add(isSignRequired ? "SIGN_AND_SEND" : "SEND_NO_SIGN");
            }
        }
    }

    @Override
    public void doAction(String actionId) {
        // Rename and image actions launch their scenario and then also reach the base handler
        // through the break. The two forward actions return after opening their dialog, so the
        // base handler never sees them.
        switch (actionId) {
        case "RENAME":
        case "QR_IMAGE_SBP":
            launchActionScenario(actionId);
            break;
        case "DOCUMENT_FORWARD_QR":
            showSelectForwardFormatDialog();
            return;
        case "DOCUMENT_FORWARD_WITH_AMOUNT":
            showInputAmountDialog();
            return;
        }
        super.doAction(actionId);
    }

    private void showInputAmountDialog() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        // The dialog always shows the national currency, not the document's CurrCode.
        Bundle options = new Bundle(2);
        options.putString("Title", LocalizationUtils.getLocalizedString(activity,
                StringIds.enterAmount));
        options.putString("labelButtonPositive", LocalizationUtils.getLocalizedString(activity,
                StringIds.docAction_SEND));
        options.putString("FieldName",
                LocalizationUtils.getLocalizedString(activity, StringIds.amount));
        options.putString("CURRENCY_CODE",
                AmountViewFormatter.getCurrencyCode(Currency.NATIONAL.getISOCode()));
        // maxAmount caps what the dialog accepts, and the callback passes the activity captured
        // here on to handleAmountInput.
        DialogHelper.showAmountInputDialog(activity, options,
                (resultData, success) -> handleAmountInput(activity, resultData, success), maxAmount);
    }

    /**
     * A cancelled dialog forwards nothing. A confirmed entry is parsed from the text with 0.0 as
     * the given fallback and is always forwarded as a QR image with enteredSum true, so the amount
     * goes into the link.
     */
    private void handleAmountInput(AppCompatActivity activity, Bundle resultData, boolean success) {
        if (!success) {
            return;
        }
        double amount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, AmountFormatter.parseAmount(resultData.getString("Text")));
        forwardData(getQRImageFormatName(activity), amount, true);
    }

    private void showSelectForwardFormatDialog() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;
        // The payment link is listed first and the QR image second; forwardData later tells them
        // apart by comparing the localized names.
        List<String> formatList = new ArrayList<>(2);
        formatList.add(getPaymentLinkFormatName(activity));
        formatList.add(getQRImageFormatName(activity));
        ActionsDialog<String> d = new ActionsDialog<>(activity, formatList);
        d.setListener(new GenericFormResultDispatcher(this, 1));
        d.show();
    }

    /**
     * Uses the document's stored amount but passes enteredSum false, so the link carries a zero
     * sum while the card still uses the stored amount to decide dynamic mode.
     */
    private void handleForwardFormat(String selectedFormat) {
        double amount = ((CreateQRCodePetition) document).getDoubleValueByName("Amount");
        forwardData(selectedFormat, amount, false);
    }

    private void forwardData(String selectedFormat, double qrCodeSum, boolean enteredSum) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        // Only an amount typed into the dialog goes into the link; a forwarded document amount is
        // sent as 0.
        double sum = enteredSum ? qrCodeSum : 0d;
        String qrCodeURL = com.google.firebase.FastPaymentQr.paymentLink(sum, document
                .getStringValueByName("Payload"), document
                .getStringValueByName("CurrCode"));

        final String dataFormatName = getPaymentLinkFormatName(activity);
        // The choice is matched by its localized display text, so both options must come from the
        // two name getters in the same locale.
        if (dataFormatName.equals(selectedFormat)) {
            // Shares the link as plain text with an app that handles ACTION_SEND.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, qrCodeURL);
            sendIntent.setType("text/plain");
            activity.startActivity(sendIntent);
        } else {
            // A type "01" QR with no positive sum is dynamic, and its card then gets no amount, no
            // currency and the without-amount title. For example, a stored amount of 500 gives a
            // card showing 500 with CurrCode, while 0 gives a dynamic card.
            boolean isDynSum = "01".equals(document
                    .getStringValueByName("QrcType")) && (Double.compare(qrCodeSum, 0d) <= 0);

            int primaryColor = ThemeResources.getThemeColor(activity, StringIds.key_primaryTextColor, ColorRes.primary_text_color);
            int secondaryColor = ThemeResources.getThemeColor(activity, StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);
            String title = !isDynSum
                    ? LocalizationUtils.getLocalizedString(activity, StringIds.qrCodeWithAmount)
                    : LocalizationUtils.getLocalizedString(activity, StringIds.qrCodeWithoutAmount);
            String currCode = isDynSum ? null : document.getStringValueByName("CurrCode");
            Bitmap logo = com.google.common.reflect.ImageUtils.toBitmap(ThemeResources.loadThemeDrawable(activity,
                    StringIds.key_sbpLogotype, Drawables.ic_logo_sbp, false, false));
            Bitmap logoQR = com.google.common.reflect.ImageUtils.toBitmap(ThemeResources.loadThemeDrawable(activity,
                    StringIds.key_sbpLogotypeQR, Drawables.ic_logo_sbp_qr, false, false));
            List<Pair<String, String>> items = createRequisitesItems(activity);

            // The card is written as a PNG for sharing. A null file means saving failed, and only
            // a toast is shown.
            File f = com.google.android.gms.dynamite.FileUtils.writePngToShare(activity, com.google.firebase.FastPaymentQr.shareCard(qrCodeURL,
                    primaryColor, secondaryColor, isDynSum ? null : qrCodeSum,
                    currCode, title, items, logo, logoQR));
            if (f != null) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(activity, f);
            } else {
                DialogHelper.showToast(activity, LocalizationUtils.getLocalizedString(activity, StringIds.dataSavingFailed));
            }
        }
    }

    private String getPaymentLinkFormatName(Context context) {
        return LocalizationUtils.getLocalizedString(context, StringIds.paymentLink);
    }

    private String getQRImageFormatName(Context context) {
        return LocalizationUtils.getLocalizedString(context, StringIds.qrImage);
    }

    /**
     * Builds seven label/value rows in a fixed order: organization, account, INN, KPP, bank name,
     * BIC and correspondent account. Customer rows come from the document's customer record and
     * bank rows from its branch record. A record that is not found, or a missing account number,
     * gives an empty value.
     */
    private List<Pair<String, String>> createRequisitesItems(Context context) {
        String paymentCustomerId = document.getCustomerBankRecordID();
        String paymentBranchId = document.getBranchBankRecordID();
        String paymentAccountNumber = document.getStringValueByName("Account");

        Customer c = bankData.findCustomer(paymentCustomerId);
        Branch b = bankData.findBranch(paymentBranchId);

        List<Pair<String, String>> list = new ArrayList<>(7);
        list.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.organization),
                c != null ? c.getNameShort() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.paymentAccount),
                paymentAccountNumber != null ? paymentAccountNumber : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.inn),
                c != null ? c.getINN() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.kpp),
                c != null ? c.getKPP() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bankName2),
                b != null ? b.getPaymentName() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bic),
                b != null ? b.getBIC() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.corrAccount),
                b != null ? b.getCorrAccount() : ""));

        return list;
    }

    /**
     * Static entry points that forward dialog results to the private handlers.
     */
    public static void onAmountInputResult(CreateQRCodePetitionActionsHandler handler, AppCompatActivity activity, Bundle bundle, boolean confirmed) {
        handler.handleAmountInput(activity, bundle, confirmed);
    }

    public static void onForwardFormatSelected(CreateQRCodePetitionActionsHandler handler, String selectedFormat) {
        handler.handleForwardFormat(selectedFormat);
    }
}
