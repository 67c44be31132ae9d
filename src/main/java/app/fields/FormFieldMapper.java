package app.fields;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.ControlType;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountItem;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;
import com.valritix.mbcphone.widget.fields.model.DocsBlockTemplateData;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.Orientation;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;

/**
 * Вспомогательный класс конвертации полей Формы в Виджеты и обратно.
 */
public abstract class FormFieldMapper {

    /**
     * Builds one FormField from a CustomField. The caller's enabled flag applies to the whole form
     * and is combined with the field's own editable flag, while hasButton only matters for
     * DBO_CONTRACT fields.
     */
    @NonNull
    public static FormField toFormField(CustomField field, boolean enabled, boolean hasButton) {
        WidgetType widgetType;
        // A contract is treated as picked from a dictionary only on an enabled form without button
        // mode; DBO_CONTRACT with enabled=true and hasButton=false gives true, and with
        // hasButton=true gives false.
        boolean isContract = (field.getType() == ControlType.DBO_CONTRACT) && enabled && !hasButton;
        // An empty picked contract shows the ContractBindingInfo empty-selection text as its
        // visible value, while the raw value goes into the system value below.
        String fieldValue = isContract && TextUtils.isEmpty(field.getValue()) ? DocumentHelper.getEmptySelectionText("ContractBindingInfo") : field.getValue();

        FormField formField = new FormField();
        formField.setName(field.getId());

        // Only picked contracts keep the raw value as system value; every other field gets an
        // empty system value, which matches applyFormValues reading the system value only for
        // DBO_CONTRACT.
        formField.setSystemValue(isContract ? field.getValue() : "");
        formField.setValue(fieldValue);

        formField.setLabel(field.getLabel());
        // Tooltips are shown only when the form is enabled.
        formField.setWarning(enabled ? field.getTooltip() : "");
        formField.setCustomGroupId(field.getFieldGroupId());

        FormatType inputFormat;
        switch (field.getType()) {
            case DATE:
                inputFormat = FormatType.DATE;
                break;

            case AMOUNT:
                inputFormat = FormatType.AMOUNT;
                break;

            case TEXT: {
                // A mask is used only when the field has one and can actually be typed into; a
                // read-only text field shows as a plain string even if it has a mask.
                boolean hasMask = !TextUtils.isEmpty(field.getMask()) && field.isEditable() && enabled;
                inputFormat = hasMask ? FormatType.MASKED_INPUT : FormatType.STRING;
                break;
            }

            default:
                inputFormat = FormatType.STRING;
                break;
        }
        formField.setInputFormat(inputFormat);

        /* Выбор типа виджета на основании ControlType поля */
        if (field.isEditable() && enabled) {
            // Editable fields on an enabled form map SPINNER, DBO_CONTRACT and CURRENCY to
            // dictionary pickers, and every type other than checkbox and date to free text.
            switch (field.getType()) {
                case CHECKBOX:
                    widgetType = WidgetType.CHECKBOX;
                    break;

                case DATE:
                    widgetType = WidgetType.SELECT_DATE;
                    break;

                case SPINNER:
                case DBO_CONTRACT:
                case CURRENCY:
                    widgetType = WidgetType.DICTIONARY;
                    break;

                default:
                    widgetType = WidgetType.EDIT_TEXT;
                    break;
            }
        } else {
            // Read-only fields show as text, except checkboxes, which stay checkboxes so their
            // state is still visible.
            widgetType = field.getType() == ControlType.CHECKBOX ? WidgetType.CHECKBOX : WidgetType.TEXT;
        }

        formField.setWidgetType(widgetType);
        formField.setEnabled(enabled && field.isEditable());
        formField.setMask(field.getMask());
        // Defaults are captured after value and system value are set, so they hold the initial
        // state, including the empty-selection text for contracts.
        formField.setDefaultValue(formField.getValue());
        formField.setDefaultSystemValue(formField.getSystemValue());

        // Disabled fields reach only TEXT or CHECKBOX here, so they take the default branch and
        // get no editable flag or length limit.
        switch (formField.getWidgetType()) {
            case EDIT_TEXT:
                formField.setEditable(field.isEditable());
                if (field.getType() == ControlType.TEXT) {
                    // The 2000-character limit applies only to the TEXT control type, not to other
                    // types that fall back to EDIT_TEXT.
                    formField.setMaxLength(2000);
                }
                break;

            case DICTIONARY:
                formField.setWidgetType(WidgetType.DICTIONARY);

                // This dictionary name is chosen per control type, and SPINNER is overwritten with
                // "listprop" further down, so that assignment must stay after this one.
                formField.setDictionaryName(
                        field.getType() == ControlType.CURRENCY ? "Currency" : "ContractBindingInfo"
                );
                formField.setButtonVisible(field.getType() == ControlType.DBO_CONTRACT || field.getType() == ControlType.CURRENCY);

                // In button mode a contract is typed directly, so it is made editable with the
                // same 2000-character limit; its system value is empty because isContract was
                // false.
                if (field.getType() == ControlType.DBO_CONTRACT && hasButton) {
                    formField.setEditable(true);
                    formField.setMaxLength(2000);
                }

                // Spinners always show their button and take values only from the list.
                if (field.getType() == ControlType.SPINNER) {
                    formField.setDictionaryName("listprop");
                    formField.setEditable(false); // Для выпадающего списка запрещаем ручной ввод
                    formField.setButtonVisible(true);
                }
                break;

            default:
                break;
        }

        return formField;
    }

    /**
     * Maps account numbers to AccountItem in input order, looking each one up within the
     * customer's bank record. An unknown number still yields an item, so the output size equals
     * the input size; null or empty input gives an empty list.
     */
    @NonNull
    public static ArrayList<AccountItem> toAccountFields(List<String> accounts) {
        ArrayList<AccountItem> result = new ArrayList<>(accounts != null ? accounts.size() : 0);
        if (accounts != null && !accounts.isEmpty()) {
            for (String accountNum : accounts) {
                AccountItem item = null;
                Account account = MBSClient.getAppContext().getMainDataManager().bankData.findAccountByNumber(accountNum, AccountUtils.getCustomerBankRecordId());
                if (account != null) {
                    item = accountToField(account);
                }
                // Reached when the number isn't in bank data; the raw number is kept as name so
                // toAccountNumbers can return it unchanged.
                if (item == null) {
                    item = new AccountItem();
                    item.name = accountNum;
                    item.number = AccountUtils.formatNumber(accountNum);
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Builds one DocsBlockData per credit block in input order and joins offer details by block id
     * from creditOfferBlocksMap.
     */
    @NonNull
    public static ArrayList<DocsBlockData> toCreditDocBlocks(List<CreditDocs.Block> creditDocBlocks, Map<String, CreditOffer.DocsBlock> creditOfferBlocksMap) {
        ArrayList<DocsBlockData> result = new ArrayList<>(creditDocBlocks != null ? creditDocBlocks.size() : 0);
        if (creditDocBlocks != null && !creditDocBlocks.isEmpty()) {
            CreditOffer.DocsBlock offerBlocks;
            for (CreditDocs.Block block : creditDocBlocks) {
                DocsBlockData dataBlock = new DocsBlockData();
                dataBlock.blockId = block.getId();
                dataBlock.title = block.getName();
                dataBlock.attachments = toAttachments(block.getAttachments());

                offerBlocks = creditOfferBlocksMap.get(block.getId());
                if (offerBlocks != null) {
                    dataBlock.description = offerBlocks.getType();
                    dataBlock.required = offerBlocks.isRequired();
                    dataBlock.subtitle = offerBlocks.getHint();
                    dataBlock.timestamp = (long) (offerBlocks.getMaxSizeInMb() * 1024.0);

                    List<CreditOffer.DocsBlock.Template> offerTemplates = offerBlocks.getTemplates();
                    dataBlock.subBlocks = new ArrayList<>(offerTemplates != null ? offerTemplates.size() : 0);
                    // A null template list gives an empty sub-block list rather than null.
                    if (offerTemplates != null) {
                        for (CreditOffer.DocsBlock.Template template : offerTemplates) {
                            dataBlock.subBlocks.add(new DocsBlockTemplateData(template.getId(), template.getName(), template.getComment()));
                        }
                    }
                } else {
                    // Blocks with no matching offer entry get an empty sub-block list and keep the
                    // default description, required flag and subtitle.
                    dataBlock.subBlocks = new ArrayList<>(0);
                }

                result.add(dataBlock);
            }
        }
        return result;
    }

    /**
     * Works in two passes, grouping and then emitting. Top-level fields come out sorted, each
     * directly followed by a subgroup of its sorted children when it has any.
     */
    @NonNull
    public static ArrayList toFormFields(List<CustomField> customFields, boolean enabled, boolean hasButton) {
        // Holds FormField and SubgroupField items, so the list is left untyped.
        ArrayList fieldsList = new ArrayList<>(customFields != null ? customFields.size() : 0);
        if (customFields != null && !customFields.isEmpty()) {
            // The first pass splits fields into top-level ones and children keyed by parent id.
            // Children whose parent id matches no top-level field never reach the output, and this
            // includes children of other children.
            Pair<List<CustomField>, Map<String, List<CustomField>>> sortCache = new Pair<>(new ArrayList<>(), new HashMap<String, List<CustomField>>());
            for (CustomField field : customFields) {
                if (!TextUtils.isEmpty(field.getParentId())) {
                    if (!sortCache.second.containsKey(field.getParentId())) {
                        sortCache.second.put(field.getParentId(), new ArrayList<>());
                    }
                    sortCache.second.get(field.getParentId()).add(field);
                } else {
                    sortCache.first.add(field);
                }
            }

            Collections.sort(sortCache.first, CustomField.COMPARATOR);
            for (CustomField field : sortCache.first) {
                FormField formField = toFormField(field, enabled, hasButton);
                fieldsList.add(formField);
                // For fields A and B, where A has children A1 and A2, the output is [A,
                // subgroup(A1, A2), B].
                if (sortCache.second.containsKey(field.getId())) {
                    List<CustomField> subList = sortCache.second.get(field.getId());
                    Collections.sort(subList, CustomField.COMPARATOR);

                    SubgroupField subgroup = new SubgroupField(field.getId());
                    subgroup.setOrientation(Orientation.VERTICAL);
                    // The subgroup is hidden only when its parent is a checkbox widget whose value
                    // isn't "1"; under any other widget it is always visible.
                    boolean visible = formField.getWidgetType() != WidgetType.CHECKBOX || "1".equals(formField.getValue());
                    subgroup.setVisible(visible);

                    for (CustomField subField : subList) {
                        FormField subFormField = toFormField(subField, enabled, hasButton);
                        // Children of a hidden subgroup start with empty values, so stale input
                        // under an unchecked option is not shown or sent.
                        if (!visible) {
                            subFormField.setValue("");
                            subFormField.setSystemValue("");
                        }

                        // Each child keeps a reference to its subgroup as well as being added to
                        // it.
                        subFormField.setSubgroup(subgroup);
                        subgroup.addItem(subFormField);
                    }

                    fieldsList.add(subgroup);
                }
            }
        }

        return fieldsList;
    }

    /**
     * Reads each attachment's named metadata fields into a ValidatedItem, with null as the default
     * for the string fields; null or empty input gives an empty list.
     */
    @NonNull
    public static ArrayList<ValidatedItem> toAttachments(List<DocumentAttachment> attachments) {
        ArrayList<ValidatedItem> result = new ArrayList<>(attachments != null ? attachments.size() : 0);
        if (attachments != null && !attachments.isEmpty()) {
            for (DocumentAttachment attachment : attachments) {
                String attachmentId = attachment.getMetaFieldByName("AttachmentID").getValueAsString(null);
                String attachmentTempId = attachment.getMetaFieldByName("AttachmentTempID").getValueAsString(null);
                String fileName = attachment.getMetaFieldByName("FileName").getValueAsString(null);
                String filePath = attachment.getMetaFieldByName("FilePath").getValueAsString(null);
                double fileSize = CommonCalls.fieldValueAsDouble(0.0, attachment.getMetaFieldByName("FileSize"));
                String crc = attachment.getMetaFieldByName("CRC").getValueAsString(null);
                String comment = attachment.getMetaFieldByName("Comment").getValueAsString(null);

                ValidatedItem attachmentValidItem = new ValidatedItem(fileName, filePath, fileSize, attachmentTempId);
                attachmentValidItem.attachmentId = attachmentId;
                attachmentValidItem.displayName = crc;
                attachmentValidItem.tooltipText = comment;
                result.add(attachmentValidItem);
            }
        }

        return result;
    }

    /**
     * Sorts the caller's list in place with ServiceDocsBlock.COMPARATOR before mapping, so the
     * order of the passed list changes as well.
     */
    @NonNull
    public static ArrayList<DocsBlockData> toServiceDocBlocks(List<ServiceDocsBlock> serviceDocBlocks) {
        ArrayList<DocsBlockData> result = new ArrayList<>(serviceDocBlocks != null ? serviceDocBlocks.size() : 0);
        if (serviceDocBlocks != null && !serviceDocBlocks.isEmpty()) {
            Collections.sort(serviceDocBlocks, ServiceDocsBlock.COMPARATOR);
            for (ServiceDocsBlock block : serviceDocBlocks) {
                DocsBlockData dataBlock = new DocsBlockData();
                dataBlock.blockId = block.getId();
                dataBlock.title = block.getName();
                dataBlock.attachments = toAttachments(block.getAttachments());

                // Unlike credit blocks, the required flag, hint and templates come from the block
                // itself, and description is left unset.
                dataBlock.required = block.isRequired();
                dataBlock.subtitle = block.getHint();

                List<ServiceDocsBlock.Template> templates = block.getTemplates();
                dataBlock.subBlocks = new ArrayList<>(templates != null ? templates.size() : 0);
                if (templates != null) {
                    for (ServiceDocsBlock.Template template : templates) {
                        dataBlock.subBlocks.add(new DocsBlockTemplateData(template.getId(), template.getName(), template.getComment()));
                    }
                }

                result.add(dataBlock);
            }
        }

        return result;
    }

    /**
     * Looks the account up by id. If none is found, the id serves as both position and number
     * text, so id 42 gives number "42" with no name.
     */
    public static AccountItem toAccountField(int accountIdx) {
        AccountItem item = null;
        Account account = MBSClient.getAppContext().getMainDataManager().bankData.findAccountById(accountIdx);
        if (account != null) {
            item = accountToField(account);
        }

        if (item == null) {
            item = new AccountItem();
            item.position = accountIdx;
            item.number = String.valueOf(accountIdx);
        }

        return item;
    }

    /**
     * The name always holds the raw account number, which toAccountNumbers reads back. The number
     * shows the client-given account name when set, otherwise the formatted account number.
     */
    public static AccountItem accountToField(Account account) {
        AccountItem item = new AccountItem();
        item.position = account.getID();
        item.name = account.getAccountNumber();
        item.number = TextUtils.isEmpty(account.getAccountClientName()) ? AccountUtils.formatNumber(account.getAccountNumber()) : account.getAccountClientName();
        // Balance and currency symbol are filled only when balance display is on; otherwise they
        // stay at the AccountItem defaults.
        if (FormUiUtils.isAccountBalanceVisible()) {
            item.balance = account.getCurrentRest();
            item.currency = AmountViewFormatter.getCurrencySymbol(account.getCurrency().getISOCode());
        }
        return item;
    }

    /**
     * Reverses toAccountFields by reading name, which holds the raw account number for both found
     * and fallback items built there; null or empty input gives an empty list.
     */
    @NonNull
    public static ArrayList<String> toAccountNumbers(List<AccountItem> accounts) {
        ArrayList<String> result = new ArrayList<>(accounts != null ? accounts.size() : 0);
        if (accounts != null && !accounts.isEmpty()) {
            for (AccountItem item : accounts) {
                result.add(item.name);
            }
        }
        return result;
    }

    /**
     * Maps back only id, name and attachments; the description, required flag, subtitle and
     * sub-blocks taken from the offer are not carried back.
     */
    @NonNull
    public static ArrayList<CreditDocs.Block> toCreditDocs(List<DocsBlockData> accounts) {
        ArrayList<CreditDocs.Block> result = new ArrayList<>(accounts != null ? accounts.size() : 0);
        if (accounts != null && !accounts.isEmpty()) {
            for (DocsBlockData item : accounts) {
                CreditDocs.Block block = new CreditDocs.Block();
                block.setId(item.blockId);
                block.setName(item.title);
                block.setAttachments(toDocumentAttachments(item.attachments));

                result.add(block);
            }
        }
        return result;
    }

    /**
     * Writes user values into the given CustomField objects in place, matched by id; fields with
     * no entry in userValues keep their current value.
     */
    public static void applyFormValues(List<CustomField> fields, Map<String, FormField> userValues) {
        if (fields != null && !fields.isEmpty()) {
            FormField userField;
            for (CustomField field : fields) {
                userField = userValues.get(field.getId());
                if (userField != null) {
                    // A contract widget not marked editable holds display text in its value, so
                    // its system value is stored. An editable one, as set up in button mode,
                    // stores what was typed.
                    field.setValue(field.getType() == ControlType.DBO_CONTRACT && !userField.isEditable() ? userField.getSystemValue() : userField.getValue());
                }
            }
        }
    }

    /**
     * Builds one DocumentAttachment per item under the seven metadata names that toAttachments
     * reads; null or empty input gives an empty list.
     */
    @NonNull
    public static ArrayList<DocumentAttachment> toDocumentAttachments(ArrayList<ValidatedItem> attachments) {
        ArrayList<DocumentAttachment> result = new ArrayList<>(attachments != null ? attachments.size() : 0);
        if (attachments != null && !attachments.isEmpty()) {
            for (ValidatedItem item : attachments) {
                DocumentAttachment attachmentsData = new DocumentAttachment();
                attachmentsData.setValueByFieldName("AttachmentID", item.attachmentId);
                attachmentsData.setValueByFieldName("AttachmentTempID", item.filePath);
                attachmentsData.setValueByFieldName("FileName", item.fileName);
                attachmentsData.setValueByFieldName("FilePath", item.fileType);
                attachmentsData.setValueByFieldName("FileSize", item.fileSize);
                attachmentsData.setValueByFieldName("CRC", item.displayName);
                attachmentsData.setValueByFieldName("Comment", item.tooltipText);

                result.add(attachmentsData);
            }
        }

        return result;
    }

    /**
     * Only id, title and attachments are carried back, with id and title passed to the
     * constructor; the required flag, hint and templates are not.
     */
    @NonNull
    public static ArrayList<ServiceDocsBlock> toServiceDocs(List<DocsBlockData> accounts) {
        ArrayList<ServiceDocsBlock> result = new ArrayList<>(accounts != null ? accounts.size() : 0);
        if (accounts != null && !accounts.isEmpty()) {
            for (DocsBlockData item : accounts) {
                ServiceDocsBlock block = new ServiceDocsBlock(item.blockId, item.title);
                block.setAttachments(toDocumentAttachments(item.attachments));

                result.add(block);
            }
        }
        return result;
    }
}
