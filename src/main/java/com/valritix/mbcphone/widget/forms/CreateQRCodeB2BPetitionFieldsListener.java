package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.format.AmountFormatter;
import app.format.DocumentHelper;
import parsing.ValueParser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.widget.fields.model.FormField;

/**
 * Field listener of the edit form "Заявление на создание QR-кода B2B" (document type
 * SystemFastPayB2BQR). Created by {@link CreateQRCodeB2BPetitionEditFormBuilder#buildForm}.
 *
 * <p>Differs from the C2B listener in the licence that selects the accounts (SBP QR B2B), in the
 * type whose amount is optional ("03", multi-use) and in the VAT fields NDSSum / NDSPercent /
 * NDSCalculationType / NDSSystemName, which are kept consistent with the amount by the handlers
 * {@code onAmountLostFocus}, {@code onNDSPercentLostFocus} and {@code onNDSSumLostFocus}.</p>
 */
public class CreateQRCodeB2BPetitionFieldsListener extends CreateQRCodePetitionFieldsListener {

    /** Multi-use QR type: the amount is optional. */
    static final String QR_TYPE_MULTI = "03";

    private double savedNDS;
    private double savedNDSPercent;

    public CreateQRCodeB2BPetitionFieldsListener(RecyclerView recyclerView, BankDataIndex bankData) {
        super(recyclerView, bankData);
    }

    /**
     * Arguments for the account list of a B2B QR-code petition: rouble accounts of the customer in
     * the branches where the SBP QR B2B licence is in force.
     */
    public static Bundle getAccountListParams(BankDataIndex bankData, String customerBankId) {
        return buildAccountListParams(bankData, customerBankId, true);
    }

    @Override
    protected Bundle accountListParams(String customerBankId) {
        return getAccountListParams(bankData, customerBankId);
    }

    @Override
    protected boolean isAmountOptional() {
        return QR_TYPE_MULTI.equals(valueOf("QrcType"));
    }

    @Override
    public void setupForm() {
        super.setupForm();
        savedNDS = ValueParser.parseDouble(valueOf("NDSSum"), 0d);
        savedNDSPercent = ValueParser.parseDouble(valueOf("NDSPercent"), 0d);
    }

    @Override
    public void onAmountLostFocus() {
        super.onAmountLostFocus();
        if (!TextUtils.isEmpty(valueOf("NDSPercent"))) {
            calcNDS(false);
        }
    }

    public void onNDSPercentLostFocus() {
        double percent = ValueParser.parseDouble(valueOf("NDSPercent"), 0d);
        if (Double.compare(percent, savedNDSPercent) != 0) {
            calcNDS(false);
        }
    }

    public void onNDSSumLostFocus() {
        double sum = ValueParser.parseDouble(valueOf("NDSSum"), 0d);
        if (Double.compare(sum, savedNDS) != 0) {
            calcNDS(true);
        }
    }

    /**
     * Derives the VAT percent from the sum (fromSum) or the sum from the percent; the amount
     * includes VAT. An empty edited field clears both. Then writes the calculation type (1 for the
     * configured rate, 0 for another percent, 3 without VAT) and its system name.
     */
    public void calcNDS(boolean fromSum) {
        FormField sumField = findField("NDSSum");
        FormField percentField = findField("NDSPercent");
        if (sumField == null || percentField == null) {
            return;
        }
        double amount = ValueParser.parseDouble(valueOf("Amount"), 0d);
        double sum = ValueParser.parseDouble(sumField.getValue(), 0d);
        double percent = ValueParser.parseDouble(percentField.getValue(), 0d);
        boolean clear = TextUtils.isEmpty(fromSum ? sumField.getValue() : percentField.getValue());
        if (fromSum) {
            percent = Double.compare(sum, amount) < 0 && amount > 0
                    ? AmountFormatter.roundValue(sum * 100 / (amount - sum)) : 0d;
        } else {
            sum = AmountFormatter.roundValue(percent * amount / (percent + 100));
        }
        sumField.setValue(clear ? "" : String.valueOf(sum));
        percentField.setValue(clear ? "" : String.valueOf(percent));
        sumField.setLiteUpdate(true);
        percentField.setLiteUpdate(true);
        notifyFieldChanged(sumField);
        notifyFieldChanged(percentField);

        int type;
        if (clear || Double.compare(sum, 0d) == 0) {
            type = NDSCalculationType.TYPE_NO_NDS;
        } else if (Double.compare(percent, DocumentHelper.getVatRate()) == 0) {
            type = NDSCalculationType.TYPE_AUTO;
        } else {
            type = NDSCalculationType.TYPE_PERCENT_MANUALLY;
        }
        FormField typeField = findField("NDSCalculationType");
        if (typeField != null) {
            typeField.setValue(String.valueOf(type));
        }
        FormField systemNameField = findField("NDSSystemName");
        if (systemNameField != null) {
            NDSCalculationType calcType = DocumentHelper.findNdsCalculationType(type, null);
            systemNameField.setValue(calcType != null
                    ? calcType.getSystemName() : DocumentHelper.getVatCode(type));
        }
        savedNDS = sum;
        savedNDSPercent = percent;
    }
}
