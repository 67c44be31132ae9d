/*
 * Builds or refreshes a one-time service document from a service type and bank data.
 * createDocument is the entry point: it picks a new, copied or given document by action, then sets
 * the branch, applies the service type, fills contract numbers and writes agreement texts, in that
 * order. setOneTimeServiceType must be called first, because addOneTimeServiceType and
 * fillAgreementData read the type. Lists already in the document are merged with the type's
 * current definitions. Entries the type no longer knows are dropped, known ones are refreshed and
 * missing ones are appended.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.database.DBUtility;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.ControlType;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.SettingKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;

public class OneTimeServiceDocumentHolder implements IDocumentHolder<OneTimeService> {

    private OneTimeService document;
    private OneTimeServiceType oneTimeServiceType;

    /**
     * Any action other than EDIT or COPY takes the type's id and, if attachments are allowed, its
     * attachment list. EDIT and COPY keep the document's data: they derive AddContact and merge or
     * clear attachments. Both paths then refresh the name, description, requisites and accounts
     * from the type.
     */
    @SuppressWarnings("unchecked")
    private void addOneTimeServiceType(String action, BankDataIndex bankDataIndex) {
        // При редактировании (EDIT), или копировании (COPY) новый тип поручения из шаблонов не подставлем
        if (!"EDIT".equals(action) && !"COPY".equals(action)) {
            document.setValueByFieldName("OneTimeServiceTypeID", oneTimeServiceType.getOneTimeServiceTypeId());

            if (oneTimeServiceType.isAttachAllowed()) {
                List<ServiceDocsBlock> blocks = oneTimeServiceType.getAttachments();
                document.setValueByFieldName("Attachments", blocks);
            }
        } else {
            // A non-empty contact name or a non-empty phone is enough. A document with only a
            // phone still gets AddContact "1".
            boolean isEditContact = !TextUtils.isEmpty(document.getStringValueByName("ContactPersonName"))
                    || !TextUtils.isEmpty(document.getStringValueByName("ContactPersonPhone"));

            document.setValueByFieldName("AddContact", isEditContact ? "1" : "0");

            if (oneTimeServiceType.isAttachAllowed()) {
                updateAttachments();
            } else {
                document.setValueByFieldName("Attachments", null);
            }
        }

        document.setValueByFieldName("OneTimeServiceTypeName", oneTimeServiceType.getOneTimeServiceTypeName());
        document.setValueByFieldName("ServiceDescription", oneTimeServiceType.getOneTimeServiceTypeDescription());

        // если в прикреплениях ничего нет то добавляем пустую строчку под заполнение
        List<ServiceDocsBlock> existingBlocks =
                (List<ServiceDocsBlock>) document.getMetaFieldByName("Attachments").getValue();

        // This runs after either branch. An allowed but null or empty attachment list becomes a
        // list holding one new ServiceDocsBlock, so such a document never ends without a row.
        if (oneTimeServiceType.isAttachAllowed() && (existingBlocks == null || existingBlocks.isEmpty())) {
            document.setValueByFieldName("Attachments", new ArrayList<>(Collections.singletonList(new ServiceDocsBlock())));
        }

        // Both calls depend on the type set above. setupAccounts also reads BranchBankRecordID,
        // which createDocument writes earlier through setupBranch.
        setupRequisites();
        setupAccounts(bankDataIndex);
    }

    /**
     * The header comes from functionality settings, the text from the sign agreement builder, and
     * the connection text from the service type.
     */
    private void fillAgreementData() {
        // поля "Текст соглашения" и "Связующий текст"
        document.setValueByFieldName("AgreementTermsHeader", getAgreementTermsHeader());
        document.setValueByFieldName("AgreementText", getAgreementText());
        document.setValueByFieldName("ConText", oneTimeServiceType.getConnectionText());
    }

    /**
     * Writes the contract number into every DBO_CONTRACT custom field, but only when exactly one
     * contract binding exists for the document's customer and branch. Zero or several bindings
     * leave the fields untouched. The method runs for every action except EDIT, so COPY refreshes
     * the number. It also does nothing when AddParams is null.
     */
    @SuppressWarnings("unchecked")
    private void fillDboContractFieldsIfNeeded(String action) {
        List<CustomField> fields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();

        //не выставляем номер договора при редактировании документа или если на форме нет кастомных полей
        if ("EDIT".equals(action) || null == fields) {
            return;
        }

        DBUtility dbUtility = MBSClient.getAppContext().getDBUtility();
        ContractBindingInfo info = null;

        // The count is checked first, so with two bindings no contract is picked at all rather
        // than the first one.
        int contractsCount = dbUtility.getContractBindingInfoCount(document.getCustomerBankRecordID(), document.getBranchBankRecordID());

        if (contractsCount == 1) {
            info = dbUtility.getFirstContractBindingInfo(document.getCustomerBankRecordID(), document.getBranchBankRecordID());
        }

        if (null != info) {
            for (CustomField customField : fields) {
                if (customField.getType() == ControlType.DBO_CONTRACT) {
                    customField.setValue(info.getContractNumber());
                }
            }
        }
    }

    private String getAgreementTermsHeader() {
        return androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("OneTimeService", SettingKey.ONE_TIME_SERVICE_AGREEMENT_DIALOG_TITLE.toString());
    }

    private String getAgreementText() {
        return DocumentHelper.buildSignAgreementText(
                "OneTimeService",
                SettingKey.ONE_TIME_SERVICE_AGREEMENT_NAME,
                StringIds.serviceAgreementText
        );
    }

    /**
     * Accounts is cleared when the type disallows account lists or no account passes the branch
     * filter. An allowed list is then rebuilt only when at most one account passes the filter or
     * the document already lists numbers. Otherwise the list is left unchanged.
     */
    @SuppressWarnings("unchecked")
    private void setupAccounts(BankDataIndex bankDataIndex) {
        String branchBRID = document.getBranchBankRecordID();

        ArrayList<Account> filteredAccounts = DocumentHelper.filterAccountsByBundle(bankDataIndex,
                DocumentHelper.buildOneTimeServiceBundle(branchBRID, null, oneTimeServiceType));

        if (!oneTimeServiceType.isAccountListAllowed() || filteredAccounts.isEmpty()) {
            document.setValueByFieldName("Accounts", null);
        }

        List<String> existedAccountNumbers = (List<String>) document.getMetaFieldByName("Accounts").getValue();

        // Worked cases: filtered [A] with no existing list gives [A]. Filtered [A,B] with existing
        // [B,C] gives [B]. Filtered [A,B] with an empty existing list skips this block. Filtered
        // [] keeps the null set just above.
        if (oneTimeServiceType.isAccountListAllowed() && (filteredAccounts.size() <= 1 || existedAccountNumbers != null && !existedAccountNumbers.isEmpty())) {
            ArrayList<String> newAccountNumbers = new ArrayList<>(filteredAccounts.size());

            for (Account account : filteredAccounts) {
                newAccountNumbers.add(account.getAccountNumber());
            }

            // Оставляем только те счета, номера которых присутствуют в обоих списках
            if (existedAccountNumbers != null) {
                // retainAll edits the list read from the document in place before that list is set
                // back.
                existedAccountNumbers.retainAll(newAccountNumbers);
            }

            // если в списке всего один счет, то запоминаем его
            if (newAccountNumbers.size() == 1) {
                if (existedAccountNumbers == null) {
                    existedAccountNumbers = new ArrayList<>(1);
                }
                String accountNumber = newAccountNumbers.get(0);
                if (!existedAccountNumbers.contains(accountNumber)) {
                    existedAccountNumbers.add(accountNumber);
                }
            }

            document.setValueByFieldName("Accounts", existedAccountNumbers);
        }
    }

    /**
     * A branch record id already in the document overrides the branchRecordID argument. Only
     * branches that pass both license filters are considered. If no filtered branch matches the
     * id, the first filtered branch is used.
     */
    private void setupBranch(BankDataIndex bankDataIndex, String branchRecordID) {
        // первоначально подставляем запись из шаблона, если она там есть
        if (!TextUtils.isEmpty(document.getBranchBankRecordID())) {
            branchRecordID = document.getBranchBankRecordID();
        }

        // пытаемся найти запись в списке нужных бранчей, если не находим то берем первую с этого списка
        Pattern voTemplatePattern = DocumentHelper.voTemplatePattern;
        Bundle filterArgs = new Bundle(2);
        filterArgs.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        filterArgs.putBoolean("onlyWithOneTimeServiceLicense", true);

        List<Branch> branches = DocumentHelper.filterBranchesByBundle(bankDataIndex, filterArgs);
        Branch resultBranch = null;

        // The loop does not stop at a match, so with duplicate ids the last matching branch wins.
        // A null id matches nothing and falls back to the first branch.
        for (Branch branch : branches) {
            if (branch.getBankRecordID().equals(branchRecordID)) {
                resultBranch = branch;
            }
        }

        if (resultBranch == null && branches.size() > 0) {
            resultBranch = branches.get(0);
        }

        // получаем информацию по бранчу если он найден
        String branchBankRecordID = "";
        String branchNameShort = "";
        String branchBic = "";

        if (resultBranch != null) {
            branchBankRecordID = resultBranch.getBankRecordID();
            branchNameShort = resultBranch.getNameShort();
            branchBic = resultBranch.getBIC();
        }

        // сохраняем полученную информацию
        document.setValueByFieldName("BranchBankRecordID", branchBankRecordID);
        document.setValueByFieldName("BranchName", branchNameShort);
        document.setValueByFieldName("BranchBIC", branchBic);
    }

    /**
     * Merges the document's AddParams with the type's requisites, keyed by field id. Fields
     * unknown to the type are removed. Known fields get the template's presentation attributes,
     * and their value is kept unless the control type changed. Requisites still left in the map
     * are appended. For example, existing [a,b] with type {a,c} yields [a,c].
     */
    @SuppressWarnings("unchecked")
    private void setupRequisites() {
        List<CustomField> existingFields = (List<CustomField>) document.getMetaFieldByName("AddParams").getValue();

        if (null == existingFields) {
            existingFields = new ArrayList<>();
        }

        Map<String, CustomField> oneTimeServiceRequisitesMap = oneTimeServiceType.getOneTimeServiceRequisitesMap();

        ListIterator<CustomField> iterator = existingFields.listIterator();

        while (iterator.hasNext()) {
            CustomField existingField = iterator.next();
            CustomField fieldFound = oneTimeServiceRequisitesMap.get(existingField.getId());

            if (fieldFound == null) {
                // реквизита нет в шаблонах, удаляем
                iterator.remove();
            } else {
                existingField.setEditable(fieldFound.isEditable());
                existingField.setOrder(fieldFound.getOrder());
                existingField.setLabel(fieldFound.getLabel());
                existingField.setParentId(fieldFound.getParentId());
                existingField.setFieldGroupId(fieldFound.getFieldGroupId());
                existingField.setTooltip(fieldFound.getTooltip());
                existingField.setMask(fieldFound.getMask());

                // A changed control type replaces the entered value with the template's value, so
                // a value meant for the old control type is not carried over.
                if (!(existingField.getType() == fieldFound.getType())) {
                    existingField.setType(fieldFound.getType());
                    existingField.setValue(fieldFound.getValue());
                }

                // Removing matched ids from the map leaves only the requisites the document lacks
                // for the addAll below.
                oneTimeServiceRequisitesMap.remove(fieldFound.getId());
            }
        }

        // добавляем новые реквизиты которых не оказалось в документе
        existingFields.addAll(oneTimeServiceRequisitesMap.values());

        document.setValueByFieldName("AddParams", existingFields);
    }

    /**
     * Merges the document's attachment blocks with the type's blocks by id, keeping the type's
     * list as the reference. Blocks with an empty id are skipped, so they are neither removed nor
     * refreshed.
     */
    @SuppressWarnings("unchecked")
    private void updateAttachments()
    {
        List<ServiceDocsBlock> existingAttachments =
                (List<ServiceDocsBlock>) document.getMetaFieldByName("Attachments").getValue();

        if (existingAttachments == null) {
            existingAttachments = new ArrayList<>();
        }

        List<ServiceDocsBlock> typeAttachments = oneTimeServiceType.getAttachments();

        if (typeAttachments == null) {
            typeAttachments = new ArrayList<>();
        }

        HashMap<String, ServiceDocsBlock> typeAttachmentMap = new HashMap<>();

        // build map for fields search
        for (ServiceDocsBlock typeBlock : typeAttachments) {
            // When the type lists duplicate ids, the later block overwrites the earlier one in the
            // map.
            typeAttachmentMap.put(typeBlock.getId(), typeBlock);
        }

        ListIterator<ServiceDocsBlock> iterator = existingAttachments.listIterator();

        while (iterator.hasNext()) {
            ServiceDocsBlock existingBlock = iterator.next();

            if (TextUtils.isEmpty(existingBlock.getId())) {
                continue;
            }

            ServiceDocsBlock updatedTemplateBlock = typeAttachmentMap.get(existingBlock.getId());

            if (updatedTemplateBlock == null) {
                // типа прикрепления больше нет в справочнике, удаляем его из документа
                iterator.remove();
            } else {
                // в случае наличия обновляем данные
                existingBlock.setName(updatedTemplateBlock.getName());
                existingBlock.setHint(updatedTemplateBlock.getHint());
                existingBlock.setOrder(updatedTemplateBlock.getOrder());
                existingBlock.setRequired(updatedTemplateBlock.isRequired());
                existingBlock.setTemplates(updatedTemplateBlock.getTemplates());

                // After the first existing block with an id is matched, its map entry is gone. A
                // second existing block with the same id is then not found and is removed.
                typeAttachmentMap.remove(updatedTemplateBlock.getId());
            }
        }

        // добавляем все новые типы прикреплений которых не оказалось в документе
        existingAttachments.addAll(typeAttachmentMap.values());

        document.setValueByFieldName("Attachments", existingAttachments);
    }

    /**
     * Метод создает новый документ по шаблону.
     *
     * @param documentID     - номер документа
     * @param documentDate   - дата созданного документа
     * @param action         - действие над документом
     * @param branchRecordID - идентификатор выбранного нами бранча
     * @return объект OneTimeService
     */

    public OneTimeService createDocument(OneTimeService documentData, String documentID, long documentDate, BankDataIndex bankDataIndex, String action, String branchRecordID) {
        // Создаем новый документ либо клонируем существующий
        if (!"EDIT".equals(action)) {
            // EDIT works on documentData itself and requires it to be non-null. NEW, or any action
            // with null documentData, starts from an empty document. Any other action, such as
            // COPY, builds a new OneTimeService from documentData.
            if ("NEW".equals(action) || documentData == null) {
                document = new OneTimeService();
            } else {
                document = new OneTimeService(documentData);
            }
        } else {
            document = documentData;
        }

        // Установка полей, которые заполняются только для новых документов создам по шаблону
        if (!"EDIT".equals(action)) {
            // Status, number and customer are reset only for non-EDIT actions. DocumentDate below
            // is written for every action.
            document.setValueByFieldName("Status", 0);

            // если не задан номер документа, то ставим значение по умолчанию
            document.setValueByFieldName("DocumentNumber", documentID == null ? "" : documentID);

            String actualCustomerBankRecordID = AccountUtils.getCurrentCustomerBankRecordID();
            document.setValueByFieldName("CustomerBankRecordID", actualCustomerBankRecordID);
        }

        document.setValueByFieldName("DocumentDate", documentDate);

        // The branch is set first because setupAccounts, called from addOneTimeServiceType, and
        // fillDboContractFieldsIfNeeded read the branch record id it writes.
        setupBranch(bankDataIndex, branchRecordID);

        addOneTimeServiceType(action, bankDataIndex);

        fillDboContractFieldsIfNeeded(action);

        fillAgreementData();

        return document;
    }

    /**
     * Must be called before createDocument, whose steps read this type.
     */
    public void setOneTimeServiceType(OneTimeServiceType serviceType) {
        oneTimeServiceType = serviceType;
    }

    @Override
    public OneTimeService getDocument() {
        return document;
    }

    @Override
    public void setDocument(OneTimeService document) {
        this.document = document;
    }
}
