/*
 * Builds and tunes the editable payment form. It looks up the field groups and the name-to-field
 * map for the order's payment type and fills them from the document. It binds them to a
 * RecyclerView through DocumentEditFormRVAdapter, then has a PaymentFieldsListener adjust
 * visibility and values by payment type and mode. The constructor works out once whether the
 * logged-in customer's ruble accounts span more than one BIC; the listener gets that flag, and it
 * also decides whether account fields of type 1 payments get a BIC. buildForm creates the adapter
 * and listener that onValidationResult and getFieldsListener use, and setReceiverCheckData only
 * takes effect if it is called before buildForm.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.SerializableStore;
import com.valritix.mbcphone.structures.Tooltip;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.validation.FormFieldValidator;
import app.format.AccountUtils;
import parsing.ValueParser;
import com.valritix.mbcphone.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import java.util.List;

public class PaymentEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * True when the customer's ruble accounts carry more than one distinct BIC; it is final and
     * set at construction, so account changes made later are not seen here.
     */
    private final boolean areDifferentBICsAvailable;

    private final BankDataIndex bankData;
    /**
     * Replaced on every buildForm call and null before the first one.
     */
    private PaymentFieldsListener fieldsListener;
    /**
     * Null for DBOx64 banks, and then every field synced through syncFormFieldWithStructure
     * receives a null validator.
     */
    private final FormFieldValidator fieldValidator;

    /**
     * Used as the traffic light data only if set before buildForm, and only for payments other
     * than type 1 in the modes buildForm lists.
     */
    private Bundle receiverCheckData;

    public PaymentEditFormBuilder(BankDataIndex bankData) {
        super();
        this.bankData = bankData;

        // Есть ли кастомеру счета с разными БИК'ами
        String customerBankID = AccountUtils.getCustomerBankRecordId();
        // Example: accounts at branches with BICs A, A and B give two distinct BICs, so the flag
        // is true; a single BIC, or a user who is not logged in, gives false.
        areDifferentBICsAvailable = getAccountsWithDifferentBicAmount(customerBankID) > 1;

        // Задаем правила валидации значений полей для форм ввода РПП
        fieldValidator = bankData.card.isDBOx64() ? null : new FormFieldValidator();
    }

    // Количество различных БИК'ов среди счетов кастомера (0, если пользователь не вошел в систему)
    private int getAccountsWithDifferentBicAmount(String customerBankID) {
        // Returning 0 when not logged in leaves areDifferentBICsAvailable false.
        if (!MBSClient.getAppContext().isLoggedInMode())
            return 0;

        // Reads the application-wide bank data index, not the bankData passed to the constructor.
        BankDataIndex index = MBSClient.getAppContext().getMainDataManager().bankData;
        ArrayList<Account> accounts = index.filterRubAccounts(customerBankID, null);
        HashSet<String> bics = new HashSet<>();
        for (Account account : accounts) {
            // Accounts whose branch is null or has an empty BIC are skipped, and the HashSet
            // collapses repeats so only distinct BICs are counted.
            Branch branch = index.getContextRelation(account.getContextRelationID()).branch;
            if (branch != null && !TextUtils.isEmpty(branch.getBIC()))
                bics.add(branch.getBIC());
        }
        return bics.size();
    }

    @Override
    public void buildForm(BaseDocument document, String mode) {
        // The form key is built from the payment type, so type 2 gives editForm_2; if the document
        // has no such form, the method returns and nothing is built.
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> editFormFields = document.getEditFormFieldsById("editForm_" + ((PaymentOrder) document).getPaymentType());
        if (editFormFields == null)
            return;

        // Document values are copied into the fields before the adapter gets them, so the first
        // bind already shows the document's data.
        syncFormDataWithStructure(editFormFields.second, document);
        syncGroupData(editFormFields.first.keySet());

        RecyclerView formView = (RecyclerView) this.formView.findViewById(R.id.recyclerView);
        formView.setHasFixedSize(true);
        formView.setLayoutManager(new LinearLayoutManager(this.formView.getContext()));

        // A new listener on each build, given the RecyclerView, the bank data and the BIC flag.
        fieldsListener = new PaymentFieldsListener(formView, bankData, areDifferentBICsAvailable);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData(editFormFields.first, editFormFields.second);
        formView.setAdapter(adapter);

        // скорректируем отображение полей в зависимости от типа РПП и содержимого полей
        PaymentOrder paymentOrder = (PaymentOrder) document;

        // Payer, VAT and receiver INN setup is skipped for type 1 payments.
        if (paymentOrder.getPaymentType() != 1) {
            fieldsListener.setupNDS();
            // The payer setup flag is true in every mode except EDIT and ADD.
            fieldsListener.setupPayer(!"EDIT".equals(mode) && !"ADD".equals(mode));
            if ("NEW".equals(mode) || "ADD".equals(mode) || "EDIT".equals(mode) || "NEW_FROM_TEMPLATE".equals(mode) || "REPEAT_PAYMENT".equals(mode) || "BACK_PAYMENT".equals(mode) || "NEW_FROM_PHOTO".equals(mode)) {
                fieldsListener.saveReceiverINN();
                if (receiverCheckData != null)
                    fieldsListener.setTrafficLight(receiverCheckData);
                // XOR: VAT is recalculated when it is zero outside NEW_FROM_PHOTO, or when it is
                // non-zero in NEW_FROM_PHOTO; zero VAT in NEW_FROM_PHOTO skips the recalculation.
                if (paymentOrder.getNDS().equals(0.0) ^ "NEW_FROM_PHOTO".equals(mode)) {
                    // Fields are filled as well only in NEW or NEW_FROM_PHOTO mode and only when
                    // the document's bank record ID is empty.
                    final boolean fillNDS = ("NEW".equals(mode) || "NEW_FROM_PHOTO".equals(mode)) && document.getBankRecordID().isEmpty();
                    fieldsListener.calcNDSAndFillFields(false, fillNDS);
                }
                // saveNDS runs in every listed mode, whether or not the recalculation ran.
                fieldsListener.saveNDS();
            }
        }

        if (paymentOrder.getPaymentType() != 1) {
            // скорректируем отображение поля банка получателя
            fieldsListener.setupReceiverBank();

            // When the listener hides reserv23, the document value is cleared as well.
            if (!fieldsListener.setupReserv23Visibility())
                paymentOrder.setReserv23("");

            // Настроим поле "Уведомить подрядчика"
            fieldsListener.setupContractorNotification();
        }

        // Applies to every payment type: a hidden operation code field also clears the document's
        // OperCode.
        if (!fieldsListener.setupOperCodeVisibility())
            paymentOrder.setOperCode("");

        fieldsListener.setupTemplateName();

        if (paymentOrder.getPaymentType() == 3) {
            fieldsListener.setupTax();
            fieldsListener.setupDocDateParam();

            // The payer INN is stored before setupPayerINN runs for type 3 payments.
            fieldsListener.setOriginalPayerINN(paymentOrder.getPayerINN());
            fieldsListener.setupPayerINN();
        }

        if (paymentOrder.getPaymentType() == 2) {
            fieldsListener.setupZHKUBtnVisibility();
            fieldsListener.setupIncomeTypeCodeVisibility(document.getDocumentDate());
            fieldsListener.setupPayTypeParamVisibility();
        }

        // A single full refresh once all listener adjustments to the fields are done.
        adapter.notifyDataSetChanged();

        // Обновим текст заголовка формы ввода РПП
        setupActionBarTitle(paymentOrder.getPaymentType());
    }

    @Override
    public boolean isAmountField(FormField field) {
        // Only the Amount and NDS fields count as amounts.
        return "Amount".equals(field.getName()) || "NDS".equals(field.getName());
    }

    /**
     * A null result is ignored; otherwise it is merged into the adapter's current field map, which
     * exists only after buildForm has set the adapter.
     */
    public void onValidationResult(SerializableStore result) {
        if (result == null)
            return;
        RecyclerView formView = (RecyclerView) this.formView.findViewById(R.id.recyclerView);
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) formView.getAdapter();
        syncFormDataWithValidationResult(adapter.getFieldsMap(), result);
        adapter.notifyDataSetChanged();
    }

    public void setReceiverCheckData(Bundle receiverCheckData) {
        this.receiverCheckData = receiverCheckData;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> fields, BaseStructure structure) {
        // The base sync runs first; the payer and receiver account fields are then completed from
        // the PayerAccountId and ReceiverAccountId meta fields.
        super.syncFormDataWithStructure(fields, structure);

        // Заполнение данных для поля плательщика
        FormField payerAccountField = fields.get("PayerAccount");
        String payerAccountId = structure.getMetaFieldByName("PayerAccountId").getValueAsString("");

        fillAccountDataIfNeeded(payerAccountField, payerAccountId, ((PaymentOrder) structure).getPaymentType());

        // Заполнение данных для поля получателя
        FormField receiverAccountField = fields.get("ReceiverAccount");
        String receiverAccountId = structure.getMetaFieldByName("ReceiverAccountId").getValueAsString("");

        fillAccountDataIfNeeded(receiverAccountField, receiverAccountId, ((PaymentOrder) structure).getPaymentType());
    }

    @Override
    public void syncFormDataWithValidationResult(Map<String, FormField> fields, SerializableStore data) {
        // The PaymentType field value is converted to an int, with 0 as the default; the exact
        // conversion is done by CommonCalls.parseIntOr.
        int docType = androidx.mediarouter.media.CommonCalls.parseIntOr(0, fields.get("PaymentType").getValue());

        // For type 3, the result stored under TaxPeriodParam1 is moved to TaxPeriodParamDict when
        // TaxPayType is "1" and to CustomsOfficeCode otherwise, so the base merge applies it under
        // that field name.
        if (docType == 3) {
            final String prefix = fields.get("TaxPayType").getValue().equals("1") ? "TaxPeriodParamDict" : "CustomsOfficeCode";
            Map value = (Map) data.map.get("TaxPeriodParam1");
            if (value != null) {
                data.map.remove("TaxPeriodParam1");
                data.map.put(prefix, value);
            }
        }

        super.syncFormDataWithValidationResult(fields, data);
    }

    @Override
    public void syncFormFieldWithStructure(FormField field, BaseStructure structure) {
        // The CustomsOfficeCode field reuses the tooltip stored under TaxPeriodParam1.
        if ("CustomsOfficeCode".equals(field.getName())) {
            Tooltip tooltip = tooltips.get("TaxPeriodParam1");
            tooltips.put("CustomsOfficeCode", tooltip);
        }

        // Every synced field receives the shared validator, which is null for DBOx64 banks.
        field.setValidator(fieldValidator);

        super.syncFormFieldWithStructure(field, structure);
    }

    @Override
    public PaymentFieldsListener getFieldsListener() {
        // Null until buildForm has run.
        return fieldsListener;
    }

    private void fillAccountDataIfNeeded(FormField accountField, String accountId, int paymentType) {
        // Fields that are not AccountField are skipped, including a null from a missing map entry,
        // and so are empty account IDs.
        if (!(accountField instanceof AccountField))
            return;

        if (TextUtils.isEmpty(accountId))
            return;

        // The BIC is filled only for type 1 payments, and only when the customer's accounts span
        // more than one BIC.
        boolean fillBIC = (paymentType == 1) && areDifferentBICsAvailable;

        // A non-numeric account ID is parsed to 0.
        int accountCode = ValueParser.parseIntOrDefault(accountId, 0);

        // Заполнение данными поле
        FormUiUtils.fillAccountField((AccountField) accountField, accountCode, fillBIC, false);
    }

    private String getNewPaymentTitle(int paymentType) {
        // Types 1 and 3 have their own titles; type 2 and any other value fall through to the
        // contractor title.
        switch (paymentType) {
            case 1:
                return LocalizationUtils.getLocalizedString(formView.getContext(), R.string.newPaymentToMyselfTitle);
            case 3:
                return LocalizationUtils.getLocalizedString(formView.getContext(), R.string.newPaymentToBudget);
            case 2:
            default:
                return LocalizationUtils.getLocalizedString(formView.getContext(), R.string.newPaymentToContractor);
        }
    }

    private void setupActionBarTitle(int paymentType) {
        String title = getNewPaymentTitle(paymentType);
        // The cast requires formView to have been inflated with an Activity context, and the
        // activity must have an appbar view with a title child.
        Activity activity = (Activity) formView.getContext();

        View appBar = activity.findViewById(R.id.appbar);
        TextView titleTextView = appBar.findViewById(R.id.title);
        titleTextView.setText(title);
    }
}
