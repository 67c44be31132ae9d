/*
 * Builds a payment order whose fields are set by a document mode string, using the payer account,
 * its branch, the session customer, an optional source document, a statement entry and receiver
 * bank values. createDocument picks the account, then edits the passed document in place, starts a
 * blank one or builds one from it, and stores the result in the field that the private helpers and
 * the getter and setter share. Outside EDIT it fills payer, receiver, VAT, send-type and tax
 * fields by mode and payment type. In every mode it then normalizes VAT, account ids, notification
 * and tax-period fields.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.Stat1256;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import app.format.DocumentHelper;
import helpers.UserSession;
import app.resources.StringIds;

import java.util.ArrayList;

public class PaymentDocumentHolder implements IDocumentHolder<com.valritix.mbcphone.structures.PaymentOrder>
{
    /**
     * Written to OperType only in the branch for modes that do not keep values from a source
     * document.
     */
    private static final String FIELD_OPERTYPE_DEFAULT_VALUE = "01"; //значение операции по умолчанию
    /**
     * Written to PaymentUrgent in that same branch.
     */
    private static final String FIELD_PAYMENTURGENT_DEFAULT_VALUE = "5";

    /**
     * Assigned only by createDocument or setDocument. Every private helper writes into this
     * object, so the helpers work only after createDocument has assigned it.
     */
    private com.valritix.mbcphone.structures.PaymentOrder document;

    /**
     * Blanks the budget-payment fields: CBC, OKATO, Stat1256, tax period, document date and number
     * parts, and the ground parameter. createDocument calls it when a budget document's Stat1256
     * code is empty or unknown, and as the last step for payment type 2.
     */
    private void clearTaxFields()
    {
        document.setCBCcode("");
        document.setOkatoCode("");
        document.setStat1256("");
        document.setTaxPeriodParam1("");
        document.setTaxPeriodParam2("");
        document.setTaxPeriodParam3("");
        document.setDocDateParam1("");
        document.setDocDateParam2("");
        document.setDocDateParam3("");
        document.setDocNumParam1("");
        document.setDocNumParam2("");
        document.setPayGrndParam("");
    }

    /**
     * Заполнить данные банка получателя из входной контент-вэлью.
     * @param argBankData          данные банка получателя, в виде контент-вэлью
     */
    private void fillReceiverBank(ContentValues argBankData)
    {
        // Copies bank details but not the name from the chooser keys. fillReceiverBankName sets
        // the name separately, so callers can choose the glued name.
        document.setValueByFieldName("ReceiverCorrAccount", argBankData.getAsString("CorrAccount"));
        document.setValueByFieldName("ReceiverBankType", argBankData.getAsString("Type"));
        document.setValueByFieldName("ReceiverPlaceType", argBankData.getAsString("PlaceType"));
        document.setValueByFieldName("ReceiverPlace", argBankData.getAsString("Place"));
        document.setValueByFieldName("ReceiverBIC", argBankData.getAsString("BIC"));
    }

    /**
     * Заполнить наименование банка получателя из входной контент-вэлью.
     * @param argBankData          данные банка получателя, в виде контент-вэлью
     * @param argUseGluedNames     использовать полное (склеенное) наименование банка, если оно задано
     *
     */
    private void fillReceiverBankName(ContentValues argBankData, boolean argUseGluedNames)
    {
        String gluedName = argBankData.getAsString("GluedName");
        // Uses Name unless glued names are requested and GluedName is non-empty. For example, a
        // true flag with an empty GluedName still falls back to Name.
        document.setValueByFieldName("ReceiverBankName", !argUseGluedNames || TextUtils.isEmpty(gluedName) ?
                                                          argBankData.getAsString("Name"):
                                                          gluedName);
    }

    /**
     * Заполнить поля получателя в документе из Выписки.
     * @param argStatementDoc      документ из выписки
     */
    private void fillReceiverByStatementDoc(com.valritix.mbcphone.structures.StatementDoc argStatementDoc)
    {
        // Only the contractor's identity and account are taken here. The caller sets the receiver
        // BIC from chooser values or from the statement entry.
        document.setValueByFieldName("Receiver", argStatementDoc.getContractor());
        document.setValueByFieldName("ReceiverINN", argStatementDoc.getContractorINN());
        document.setValueByFieldName("ReceiverKPP", argStatementDoc.getContractorKPP());
        document.setValueByFieldName("ReceiverAccount", argStatementDoc.getContractorAccount());
    }

    /**
     * Найти счет для подстановки данных в документ
     * @param argBankData          данные банка
     * @param argDocumentMode      режим документа  (может быть "NEW", "NEW_FROM_TEMPLATE", "EDIT", "ADD", "NEW_FROM_PHOTO", "BACK_PAYMENT", "REPEAT_PAYMENT")
     */
    private com.valritix.mbcphone.structures.Account findAccount(com.valritix.mbcphone.structures.BankDataIndex argBankData, final String argDocumentMode,
                                                             com.valritix.mbcphone.structures.PaymentOrder argDocument, com.valritix.mbcphone.structures.StatementDoc argStatementDoc)
    {
        com.valritix.mbcphone.structures.Account currentAccount = null;
        // Accounts are filtered by DocumentHelper's accounts bundle. When exactly one matches, it
        // is used whatever the mode or other inputs.
        ArrayList<com.valritix.mbcphone.structures.Account> accounts =
                DocumentHelper.filterAccountsByBundle(argBankData, DocumentHelper.buildAccountsBundle());

        if (accounts.size() == 1) {
            currentAccount = accounts.get(0);
        }
        else {
            // With zero or several matches, a passed document wins and its payer account is looked
            // up for the session customer. A statement entry counts only for REPEAT_PAYMENT or
            // BACK_PAYMENT. Every other case returns null, which leaves the payer account fields
            // empty.
            if (argDocument != null) {
                currentAccount = argBankData.findAccountByNumber(argDocument.getPayerAccount(),
                                                                 UserSession.getCustomerId());
            }
            else if (argStatementDoc != null) {
                if ("REPEAT_PAYMENT".equals(argDocumentMode) || "BACK_PAYMENT".equals(argDocumentMode)) {
                    currentAccount = argBankData.findAccountByNumberAndBic(argStatementDoc.getAccountNumber(),
                                                                           argStatementDoc.getBic());
                }

            }
        }
        return currentAccount;
    }


    /**
     * Настроить параметры НДС документа
     */
    private void setDocumentNDSParams()
    {
        // Only when a calculation type is found for the document's type and system name are the
        // VAT template and system name set. Otherwise both keep their current values.
        NDSCalculationType ndsType = DocumentHelper.findNdsCalculationType(document.getNDSCalculationType(),
                                                                               document.getNDSSystemName());
        if (ndsType != null) {
            document.setValueByFieldName("NDSTemplate", DocumentHelper.getPaymentGroundText(MBSClient.getAppContext(),
                                                                                                       document.getNDSCalculationType()));

            // Keeps the type's own system name and falls back to the VAT code for the calculation
            // type when that name is empty.
            document.setValueByFieldName("NDSSystemName", TextUtils.isEmpty(ndsType.getSystemName()) ?
                                                                            DocumentHelper.getVatCode(document.getNDSCalculationType()) :
                                                                            ndsType.getSystemName());
        }
    }


    /**
     * Создать платежный документ по входным параметрам
     * @param argDocument          платежный документ (если null, платежный документ создастся в зависимости от режима)
     * @param argDocumentNumber    номер документа (может быть null)
     * @param argDocumentDate      дата документа
     * @param argDocumentPaymentType  тип платежа
     * @param argBankData          данные банка
     * @param argDocumentMode      режим документа  (может быть "NEW", "NEW_FROM_TEMPLATE", "EDIT", "ADD", "NEW_FROM_PHOTO", "BACK_PAYMENT", "REPEAT_PAYMENT")
     * @param argStatementDoc      документ из выписки
     * @param argBankChooserValues данные банка получателя
     * @param argContractor        контакт контрагента (данные для уведомлений)
     */
    public com.valritix.mbcphone.structures.PaymentOrder createDocument(com.valritix.mbcphone.structures.PaymentOrder argDocument,
                                                                     String argDocumentNumber, long argDocumentDate, int argDocumentPaymentType,
                                                                     com.valritix.mbcphone.structures.BankDataIndex argBankData, final String argDocumentMode,
                                                                     com.valritix.mbcphone.structures.StatementDoc argStatementDoc,
                                                                     ContentValues argBankChooserValues, com.valritix.mbcphone.structures.Contractor argContractor)
    {
        // The account, relation and branch are resolved before the document object is chosen. A
        // null account gives a null relation and branch, and then every branch-based payer field
        // gets -1 or an empty string.
        com.valritix.mbcphone.structures.Account currentAccount = findAccount(argBankData, argDocumentMode, argDocument, argStatementDoc);
        com.valritix.mbcphone.structures.RelationLink currentRelation = currentAccount != null ?
                                                argBankData.getRelation(currentAccount.getContextRelationID()) :
                                                null;
        com.valritix.mbcphone.structures.Branch currentBranch = currentRelation != null ? currentRelation.branch : null;
        com.valritix.mbcphone.structures.Customer currentCustomer =
                                                  argBankData.findCustomer(UserSession.getCustomerId());

        // Если документ был передан извне и он редактируется, использовать его.
        if ("EDIT".equals(argDocumentMode))
            document = argDocument;
        // Если создается новый документ или документ не передан
        else if ("NEW".equals(argDocumentMode) || argDocument == null)
            document = new com.valritix.mbcphone.structures.PaymentOrder();
        // Если документ передан извне и не редактируется, создать его копию
        else
            document = new com.valritix.mbcphone.structures.PaymentOrder(argDocument, false);

        // In EDIT the passed object itself is the document and this block is skipped. Its payer,
        // receiver and tax values stay, and only the common steps after the block change it in
        // place.
        if (!"EDIT".equals(argDocumentMode)) {
            com.valritix.mbcphone.structures.FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            // The 732-P setting decides whether glued bank names replace short ones, for both the
            // payer bank and the receiver bank.
            boolean laws732pValue   = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.LAW_732P, functionalitySettings, "Law", "1");
            // Задать данные плательщика и документа (для всех, кроме редактируемого)
            document.setValueByFieldName("Status", 0);
            // A null number becomes an empty string, and ID is reset to -1 so a document built
            // from another one does not keep its id.
            document.setValueByFieldName("DocumentNumber", argDocumentNumber != null ? argDocumentNumber : "");
            document.setValueByFieldName("ID", -1);
            document.setValueByFieldName("Branch_ID", currentBranch != null ? currentBranch.getID() : -1);
            document.setValueByFieldName("BranchBankRecordID", currentBranch != null ? currentBranch.getBankRecordID() : "");
            document.setValueByFieldName("Customer_ID", currentCustomer.getID());
            document.setValueByFieldName("CustomerBankRecordID", currentCustomer.getBankRecordID());
            document.setValueByFieldName("DocumentDate", argDocumentDate);
            document.setValueByFieldName("ValueDate", argDocumentDate);
            document.setValueByFieldName("PayerBIC", currentBranch != null ? currentBranch.getBIC() : "");
            document.setValueByFieldName("PayerBankType", currentBranch != null ? currentBranch.getType() : "");
            // при включенном 732-П заполняем поле полным наименованием банка
            if (currentBranch != null) {
                // With 732-P on and a non-empty glued payment name, the glued name is used. With
                // 732-P off or an empty glued name, the short payment name is used.
                String paymentName = (laws732pValue && !TextUtils.isEmpty(currentBranch.getPaymentGluedName())) ?
                                       currentBranch.getPaymentGluedName() :
                                       currentBranch.getPaymentName();
                document.setValueByFieldName("PayerBankName", paymentName);
            }
            else
                document.setValueByFieldName("PayerBankName", "");
            document.setValueByFieldName("PayerPlace", currentBranch != null ? currentBranch.getPlace() : "");
            document.setValueByFieldName("PayerPlaceType", currentBranch != null ? currentBranch.getPlaceType() : "");
            document.setValueByFieldName("PayerCorrAccount", currentBranch != null ? currentBranch.getCorrAccount() : "");
            document.setValueByFieldName("PayerPropertyType", currentCustomer.getPropertyType());
            document.setValueByFieldName("PayerAccount", currentAccount != null ? currentAccount.getAccountNumber() : "");
            // Эти поля заполняются у всех, кроме добавленных и созданных из шаблона
            if (!"ADD".equals(argDocumentMode) &&
                !"NEW_FROM_TEMPLATE".equals(argDocumentMode)) {
                // ADD and NEW_FROM_TEMPLATE keep the INN and KPP already on the object, such as
                // those from a source document.
                document.setValueByFieldName("PayerINN", currentCustomer.getINN());
                document.setValueByFieldName("PayerKPP", currentCustomer.getKPP());
            }

            // Для нового документа и документа из QR-кода задать тип платежа
            if ("NEW".equals(argDocumentMode) || "NEW_FROM_PHOTO".equals(argDocumentMode)) {
                // Other modes keep whatever payment type the object already holds.
                document.setValueByFieldName("PaymentType", argDocumentPaymentType);
            }

            // For NEW_FROM_PHOTO the receiver bank comes only from the chooser. Without chooser
            // values, the receiver's correspondent account, bank name and BIC are blanked.
            if ("NEW_FROM_PHOTO".equals(argDocumentMode)) {
                if (argBankChooserValues != null) {
                    fillReceiverBank(argBankChooserValues);
                    fillReceiverBankName(argBankChooserValues, laws732pValue);
                }
                else {
                    document.setValueByFieldName("ReceiverCorrAccount", "");
                    document.setValueByFieldName("ReceiverBankName", "");
                    document.setValueByFieldName("ReceiverBIC", "");
                }
            }

            String customerName = currentCustomer.getNameShort();
            // для созданных из шаблона, возвратных и добавленных сохранить часть плательщика после "//"
            if (("NEW_FROM_TEMPLATE".equals(argDocumentMode) ||
                 "BACK_PAYMENT".equals(argDocumentMode) ||
                 "ADD".equals(argDocumentMode)) &&
                argDocument != null) {
                // Keeps the payer's part from "//" onward. For short name Alpha and source payer
                // Beta//Gamma, split gives Beta first, removing Beta leaves //Gamma, and Payer
                // becomes Alpha//Gamma.
                if (argDocument.getPayer() != null && argDocument.getPayer().contains("//")) {
                    String[] payerSplit = argDocument.getPayer().split("//");
                    customerName = android.support.v4.media.StringHelpers.builderOf(customerName)
                            .append(argDocument.getPayer().replace(payerSplit[0], "")).toString();
                }
            }

            document.setValueByFieldName("Payer", customerName);

            // BACK_PAYMENT always takes this branch, even with a source document. REPEAT_PAYMENT
            // takes it only without a source document and with a payment type other than 3. Both
            // force payment type 2 and fill receiver, amount and ground from the statement entry.
            if (("BACK_PAYMENT".equals(argDocumentMode)) ||
                ("REPEAT_PAYMENT".equals(argDocumentMode) &&
                argDocument == null && argDocumentPaymentType != 3)) {
                //возврат платежа или повтор без исходного документа (не в бюджет)
                document.setValueByFieldName("PaymentType", 2);
                fillReceiverByStatementDoc(argStatementDoc);

                // Chooser values override the statement. Without them, only the receiver BIC is
                // taken from the contractor's bank in the statement.
                if (argBankChooserValues != null) {
                    fillReceiverBank(argBankChooserValues);
                    fillReceiverBankName(argBankChooserValues, laws732pValue);
                }
                else
                    document.setValueByFieldName("ReceiverBIC", argStatementDoc.getContractorBankBic());

                document.setValueByFieldName("Amount", argStatementDoc.getAmount());
                document.setValueByFieldName("Ground", argStatementDoc.getGround());
            }
            else if (("REPEAT_PAYMENT".equals(argDocumentMode) && argDocument == null) &&
                     (argDocumentPaymentType == 3)) {
                //повтор платежа в бюджет
                document.setValueByFieldName("PaymentType", 3);
                fillReceiverByStatementDoc(argStatementDoc);
                if (argBankChooserValues != null) {
                    fillReceiverBank(argBankChooserValues);
                    fillReceiverBankName(argBankChooserValues, laws732pValue);
                }
                else
                    document.setValueByFieldName("ReceiverBIC", argStatementDoc.getContractorBankBic());
                document.setValueByFieldName("Amount",  argStatementDoc.getAmount());
                document.setValueByFieldName("Ground", argStatementDoc.getGround());
                // A repeated budget payment also carries over the statement's tax fields, so the
                // Stat1256 check further down decides whether they stay or are cleared.
                document.setValueByFieldName("Stat1256", argStatementDoc.getDocumentStat1256());
                document.setValueByFieldName("OKATOcode", argStatementDoc.getCodeOKATO());
                document.setValueByFieldName("CBCcode",   argStatementDoc.getCodeCBC());
                document.setValueByFieldName("PayGrndParam", argStatementDoc.getPayGrndParam());
                document.setValueByFieldName("TaxPeriodParam1", argStatementDoc.getTaxPeriodParam1());
                document.setValueByFieldName("TaxPeriodParam2", argStatementDoc.getTaxPeriodParam2());
                document.setValueByFieldName("TaxPeriodParam3", argStatementDoc.getTaxPeriodParam3());
                document.setValueByFieldName("DocNumParam2", argStatementDoc.getDocNumParam2());
                document.setValueByFieldName("DocDateParam1", argStatementDoc.getDocDateParam1());
                document.setValueByFieldName("DocDateParam2", argStatementDoc.getDocDateParam2());
                document.setValueByFieldName("DocDateParam3", argStatementDoc.getDocDateParam3());
            }
            else if (!"NEW_FROM_PHOTO".equals(argDocumentMode) && argBankChooserValues != null)
                fillReceiverBankName(argBankChooserValues, laws732pValue);

            //если не добавлен документ, не новый по шаблону и не повтор по документу
            if (!("ADD".equals(argDocumentMode) ||
                  "REPEAT_PAYMENT".equals(argDocumentMode) && argDocument != null ||
                  "NEW_FROM_TEMPLATE".equals(argDocumentMode))) {
                // Among the documented modes, this runs for NEW, NEW_FROM_PHOTO, BACK_PAYMENT and
                // REPEAT_PAYMENT without a source document. ADD, templates and repeats of a
                // document keep their operation type, VAT, urgency and receiver values.
                document.setValueByFieldName("OperType", FIELD_OPERTYPE_DEFAULT_VALUE);
                //проверка для платежа в бюджет (в налоговые) без 58н
                if (document.getPaymentType() == 3 && TextUtils.isEmpty(document.getTaxPeriodParam1()) && !DocumentHelper.isLaw58nActive()) {
                    // Without 58n, a budget payment with no first period parameter gets "0".
                    document.setValueByFieldName("TaxPeriodParam1", "0");
                }
                // Настроить сведения о НДС
                // Если новый из фото
                if ("NEW_FROM_PHOTO".equals(argDocumentMode)) {
                    // Вычислить ставку НДС по сумме НДС, задать параметры НДС (способ расчета и ставку)
                    // Расчет ставки НДС. Стоимость платежа без НДС равна (Сумма платежа - НДС). Ставка вычисляется по формуле (Сумма НДС) / (стоимость без НДС) * 100
                    double ndsAmount = document.getNDS();
                    // Rate = VAT / ((amount - VAT) / 100). For example, VAT 20 on amount 120 gives
                    // 20 / (100 / 100) = 20 percent before rounding. A zero VAT gives 0 without
                    // dividing.
                    double ndsPercent = ndsAmount != 0 ? (ndsAmount / ((document.getAmount() - ndsAmount) / 100)) : 0;
                    ndsPercent = NDSCalculationType.roundNDSPercent(ndsPercent);

                    // The rounded rate chooses the calculation type, so type and percent agree.
                    document.setValueByFieldName("NDSCalculationType", NDSCalculationType.getTypeByPercent(ndsPercent));
                    document.setValueByFieldName("NDSPercent", ndsPercent);
                }
                else {
                    // Установить способ расчета НДС исходя из типа платежа
                    if (document.getPaymentType() == 2) {
                        // Payment type 2 gets calculation type 1 with DocumentHelper's VAT rate.
                        // Every other type gets calculation type 3 at 0 percent.
                        document.setValueByFieldName("NDSCalculationType", 1);
                        document.setValueByFieldName("NDSPercent", DocumentHelper.getVatRate());
                    }
                    else {
                        document.setValueByFieldName("NDSCalculationType", 3);
                        document.setValueByFieldName("NDSPercent", 0.0);
                    }
                }

                //если себе
                if (document.getPaymentType() == 1) {
                    // For payment type 1 the receiver mirrors the payer fields filled above, which
                    // is why this comes after them. The ground becomes a fixed localized text.
                    document.setValueByFieldName("ReceiverBIC", document.getPayerBIC());
                    document.setValueByFieldName("ReceiverBankType", document.getPayerBankType());
                    document.setValueByFieldName("ReceiverBankName", document.getPayerBankName());
                    document.setValueByFieldName("ReceiverPlace", document.getPayerPlace());
                    document.setValueByFieldName("ReceiverPlaceType", document.getPayerPlaceType());
                    document.setValueByFieldName("ReceiverCorrAccount", document.getPayerCorrAccount());
                    document.setValueByFieldName("ReceiverINN", document.getPayerINN());
                    document.setValueByFieldName("ReceiverPropertyType", document.getPayerPropertyType());
                    document.setValueByFieldName("Receiver", document.getPayer());
                    String ownAccountGround = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.paymentSelfGround);
                    document.setValueByFieldName("Ground", ownAccountGround);
                }
                document.setValueByFieldName("PaymentUrgent", FIELD_PAYMENTURGENT_DEFAULT_VALUE);
            }

            com.valritix.mbcphone.structures.PaySendType pst = null;
            // Установить тип отправки для нового из шаблона или по умолчанию.
            if ("NEW_FROM_TEMPLATE".equals(argDocumentMode)) {
                // A template keeps its send type when the code is found. A missing or unknown code
                // falls through to the default below.
                pst = MBSClient.getAppContext().getMainDataManager().findPaySendType(document.getSendTypeCode());
            }

            if (pst == null) {
                // The default is looked up with "1" for payment types other than 1, and with null
                // for type 1. If nothing is found, both send fields become empty.
                pst = DocumentHelper.getDefaultPaySendType(document.getPaymentType() != 1 ?
                                                               "1" :
                                                               null);
            }

            document.setValueByFieldName("SendTypeCode", pst != null ? pst.getCode() : "");
            document.setValueByFieldName("SendType", pst != null ? pst.getDescription() : "");

            if (document.getPaymentType() == 3) {
                // При создании документа или из QR-кода не проверять. Если проверка не удалась - почистить поля налогового документа.
                if (!"NEW".equals(argDocumentMode) &&
                    !"NEW_FROM_PHOTO".equals(argDocumentMode))
                {
                    // Only modes that inherit tax data are checked. An empty code, or one not in
                    // the Stat1256 dictionary, clears all tax fields, and without 58n the first
                    // period parameter becomes "0".
                    String code = document.getStat1256();
                    if (TextUtils.isEmpty(code) || (Stat1256)MBSClient.getAppContext().
                            getMainDataManager().findDictionaryItem("Stat1256", "Stat1256", code) == null) {
                        clearTaxFields();
                        if (!DocumentHelper.isLaw58nActive()) {
                            document.setValueByFieldName("TaxPeriodParam1", "0");
                        }
                    }
                }

                // Новый из фото: задать инн плательщика
                if("NEW_FROM_PHOTO".equals(argDocumentMode)) {
                    // The source document's payer INN goes to PayerINNFromQR, since PayerINN now
                    // holds the customer's INN.
                    document.setValueByFieldName("PayerINNFromQR", argDocument.getPayerINN());
                }
            }
        }

        // Если способ расчета НДС не из поддерживаемых, задать способ по умолчанию
        if (argDocument != null &&
            document.getNDSCalculationType().intValue() != 0 &&
            document.getNDSCalculationType().intValue() != 1 &&
            document.getNDSCalculationType().intValue() != 3)
        {
            // This applies in every mode, EDIT included, but only when a source document was
            // passed. Calculation types other than 0, 1 and 3 become 0 for payment type 2, or 3
            // otherwise, before the VAT rule is set from type and percent.
            if (document.getPaymentType() == 2)
                document.setValueByFieldName("NDSCalculationType", 0);
            else
                document.setValueByFieldName("NDSCalculationType", 3);
        }

        // Правило НДС по способу расчета и ставке
        document.setValueByFieldName("NDSRule", NDSCalculationType.getRuleByType(
                                        document.getNDSCalculationType(), document.getNDSPercent()));

        // The id comes from the account findAccount chose, also in EDIT. A null account gives an
        // empty id.
        document.setValueByFieldName("PayerAccountId", currentAccount != null ? String.valueOf(currentAccount.getID()) : "");

        if (document.getPaymentType() == 1) {
            // The receiver account is looked up among the session customer's accounts. A payer KPP
            // of "0" is written to the receiver as empty.
            com.valritix.mbcphone.structures.Account receverAccount = argBankData.findAccountByNumber(document.getReceiverAccount(), UserSession.getCustomerId());
            document.setValueByFieldName("ReceiverAccountId", receverAccount != null ? String.valueOf(receverAccount.getID()) : "");
            document.setValueByFieldName("ReceiverKPP", "0".equals(document.getPayerKPP()) ? "" : document.getPayerKPP());
        }

        if (document.getPaymentType() != 1) {
            // Send code "4" sets IsUrgent to "1", and any other code sets "0".
            document.setValueByFieldName("IsUrgent", "4".equals(document.getSendTypeCode()) ? "1" : "0");
            if (argContractor != null) {
                // Contractor contact data is not written into an edited document. Its
                // correspondent account is applied in every mode, but only if the CorrAccounts
                // table holds it.
                if (!"EDIT".equals(argDocumentMode)) {
                    document.setValueByFieldName("Email", argContractor.getEmail());
                    document.setValueByFieldName("Phone", argContractor.getPhone());
                }

                String corrAccount = argContractor.getCorrAccount();
                if (MBSClient.getAppContext().getDBUtility().hasAccount("CorrAccounts", corrAccount))
                    document.setValueByFieldName("ReceiverCorrAccount", corrAccount);
            }
        }

        document.setValueByFieldName("SaveTemplate", 0);
        // The template name defaults to the receiver, so for payment type 1 it is the payer name
        // copied above.
        document.setValueByFieldName("TemplateName", document.getReceiver());
        // Notification is on when either phone or email is set. For example, an empty phone with a
        // non-empty email gives 1.
        int notificationFlag =  TextUtils.isEmpty(document.getPhone()) && TextUtils.isEmpty(document.getEmail()) ? 0 : 1;
        document.setValueByFieldName("DoNotifyContractor", notificationFlag);

        if (document.getPaymentType() == 3) {
            // Under 58n the second and third period parameters are blanked before they are read,
            // so the date check below sees empty parts.
            if (DocumentHelper.isLaw58nActive()) {
                document.setValueByFieldName("TaxPeriodParam2", "");
                document.setValueByFieldName("TaxPeriodParam3", "");
            }
            String taxPeriodCode = document.getTaxPeriodParam1();
            String taxPeriodParam2 = document.getTaxPeriodParam2();
            String taxPeriodParam3 = document.getTaxPeriodParam3();

            // Код периода сбрасывается, если он длиннее двух символов или параметры периода задают дату
            if (taxPeriodCode.length() > 2 || DocumentHelper.parseDateParts(taxPeriodCode, taxPeriodParam2, taxPeriodParam3) != null)
                taxPeriodCode = "";

            // The code is cleared when it is longer than two characters or when the parameters
            // parse as a date; for example, "ABC" becomes empty. The dictionary value below uses
            // this cleaned code and is empty when nothing is found.
            document.setValueByFieldName("TaxPeriodCode", taxPeriodCode);
            // The pay type is "2" under 58n. Otherwise it is derived from the stored period
            // parameters, not from the cleaned code.
            document.setValueByFieldName("TaxPayType",
                    DocumentHelper.isLaw58nActive() ? "2" : DocumentHelper.getLawCategoryCode(document.getTaxPeriodParam1(),document.getTaxPeriodParam2(),document.getTaxPeriodParam3()));
            String taxPeriodValue = DocumentHelper.getTaxPeriodValue(taxPeriodCode);
            document.setValueByFieldName("TaxPeriodParamDict", taxPeriodValue != null ?
                                                                                                 taxPeriodValue  :
                                                                                                 "");
        }

        // The VAT template and system name are set last, after every calculation-type change.
        // Payment type 2 then has all tax fields cleared, which overrides anything filled earlier.
        setDocumentNDSParams();
        if ( document.getPaymentType() == 2)
            clearTaxFields();

        // The same object stays in the field, so getDocument returns it until setDocument or the
        // next createDocument call.
        return document;
    }

    @Override
    public com.valritix.mbcphone.structures.PaymentOrder getDocument() { return document; }
    @Override
    public void setDocument(com.valritix.mbcphone.structures.PaymentOrder value) { document = value; }

}
