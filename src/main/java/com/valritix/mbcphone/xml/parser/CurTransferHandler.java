/*
 * Parses a grouped currency transfer response into AmountTotals groups of CurTransfer documents,
 * each carrying a list of deals with their child rows. An M element opens a group with four
 * totals, and each f element either stores a plain document field or, when its n names a table
 * (Operation, Deal, GroundDoc, Attach), sets currentItemType so that the nested field elements
 * fill one entity per ROW. Closing ROW files the entity: deals go into a list, and operations,
 * ground documents and attachments go into maps keyed by DealId. Closing D runs getCurTransfer,
 * which joins those rows to their deals, and then the per-document state is reset. Closing M
 * appends the group to groupHeaderList.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.structures.CurTransfer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;
import util.ValueConverter;

public class CurTransferHandler extends BasePayDocumentHandler {

    private static final String TAG_D = "D";
    private static final String TAG_F = "f";
    private static final String TAG_ROW = "ROW";
    private static final String TAG_FIELD = "field";
    private static final String ATTR_N = "n";

    /**
     * Stays null until the first M closes; getGroupHeaderList returns null when the response has
     * no groups.
     */
    private List<AmountTotals> groupHeaderList;
    private AmountTotals groupHeader;

    /**
     * Table named by the f element now open (Operation, Deal, GroundDoc or Attach), or null while
     * plain fields are read; it picks which parser the field elements go to.
     */
    private String currentItemType;
    /**
     * Entity being filled from the field elements of the current ROW; the row's first field
     * creates it and closing the ROW clears it.
     */
    private Object item;

    /**
     * Per-document collections, replaced after every D so rows never carry over into the next
     * document.
     */
    private List<CurDeal> deals = new ArrayList<>();
    private Map<String, List<CurDeal.Operation>> dealOperationMap = new HashMap<>();
    private Map<String, List<CurDeal.GroundDoc>> dealGroundDocMap = new HashMap<>();
    private Map<String, List<CurDeal.Attachment>> dealAttachmentMap = new HashMap<>();

    /**
     * Files the finished ROW entity by currentItemType: deals are listed as they are, while
     * operations, ground documents and attachments are grouped by DealId so getCurTransfer can
     * join them to deals later. With no open table or an empty row nothing happens. For example,
     * two Operation rows with DealId 7 end up as one list of two under key 7.
     */
    private void addInnerEntityToList() {
        if (currentItemType != null && item != null) {
            switch (currentItemType) {
                case "Operation" : {/* что происходит с самой покупкой/продажей*/
                    final CurDeal.Operation item = (CurDeal.Operation) this.item;
                    List<CurDeal.Operation> itemsList = dealOperationMap.get(item.getDealId());
                    if (itemsList == null) {
                        itemsList = new ArrayList<>();
                        dealOperationMap.put(item.getDealId(), itemsList);
                    }
                    itemsList.add(item);
                    break;
                }
                case "Deal" : { /*сведения о договорах поставки и преэкспорта в рублях*/
                    final CurDeal item = (CurDeal) this.item;
                    deals.add(item);
                    break;
                }
                case "GroundDoc" : {
                    final CurDeal.GroundDoc item = (CurDeal.GroundDoc) this.item;
                    List<CurDeal.GroundDoc> itemsList = dealGroundDocMap.get(item.getDealId());
                    if (itemsList == null) {
                        itemsList = new ArrayList<>();
                        dealGroundDocMap.put(item.getDealId(), itemsList);
                    }
                    itemsList.add(item);
                    break;
                }
                case "Attach": {
                    final CurDeal.Attachment item = (CurDeal.Attachment) this.item;
                    List<CurDeal.Attachment> itemsList = dealAttachmentMap.get(item.getDealId());
                    if (itemsList == null) {
                        itemsList = new ArrayList<>();
                        dealAttachmentMap.put(item.getDealId(), itemsList);
                    }
                    itemsList.add(item);
                    break;
                }
            }
        }
    }

    private void parseCurDeal(final Attributes attributes) {
        // The first field of a row creates the deal, and later fields fill the same object until
        // the ROW closes.
        if (item == null) {
            item = new CurDeal();
        }
        final CurDeal entry = (CurDeal) item;
        final String fieldName = attributes.getValue(ATTR_N);
        final String fieldValue = attributes.getValue("v");
        // Field names not listed are ignored; TotalAmount is read with 0 as the default argument
        // and the two dates with null.
        switch (fieldName) {
            case "Id":  //уникальный идентификатор внутри банка
                entry.setBankRecordId(fieldValue);
                break;
            case "Description":  //название договора присвоенное клиентом
                entry.setDescription(fieldValue);
                break;
            case "IsDealInBank": //создан или выбран в банке
                boolean isDealInBankValue = "1".equals(fieldValue);
                entry.setRegisteredInBank(isDealInBankValue);
                break;
            case "TotalAmount":  //сумма по договору
                entry.setTotalAmount(ValueConverter.parseDouble(fieldValue, 0D));
                break;
            case "DealName": // название договора (контракта/дилера)
                entry.setDealName(fieldValue);
                break;
            case "GrndDocNumber": //номер документа основания
                entry.setGrndDocNumber(fieldValue);
                break;
            case "GrndDocDate": //дата документа основания
                entry.setGrndDocDate(ValueConverter.parseDate(fieldValue, null));
                break;
            case "GrndDocType": //тип документа основания
                entry.setGrndDocType(fieldValue);
                break;
            case "GrndDateOfRefund":
                entry.setGrndDateOfRefund(ValueConverter.parseDate(fieldValue, null));
                break;
        }
    }

    /**
     * Same row pattern for an attachment; DealId is the key that joins it to a deal, and FileSize
     * is read as an int with 0 as the default argument.
     */
    private void parseCurDealAttachment(final Attributes attributes) {
        if (item == null) {
            item = new CurDeal.Attachment();
        }
        final CurDeal.Attachment entry = (CurDeal.Attachment) item;
        final String fieldName = attributes.getValue(ATTR_N);
        final String fieldValue = attributes.getValue("v");
        switch (fieldName) {
            case "Id":  //идентификатор строки в рамках типа таблицы
                entry.setBankRecordId(fieldValue);
                break;
            case "FileName":  // имя файла
                entry.setFileName(fieldValue);
                break;
            case "FileType":   // тип файла
                entry.setFileType(fieldValue);
                break;
            case "FileSize":
                entry.setFileSize(ValueParser.parseInt(fieldValue, 0));
                break;
            case "DealId":  //идентификатор сведения о договоре в сделке
                entry.setDealId(fieldValue);
                break;
        }
    }

    /**
     * Ground document rows; DealId joins the row to a deal and GrndDocDate is read with null as
     * the default argument.
     */
    private void parseCurDealGroundDoc(final Attributes attributes) {
        if (item == null) {
            item = new CurDeal.GroundDoc();
        }
        final CurDeal.GroundDoc entry = (CurDeal.GroundDoc) item;
        final String fieldName = attributes.getValue(ATTR_N);
        final String fieldValue = attributes.getValue("v");
        switch (fieldName) {
            case "Id":  //идентификатор строки в рамках типа таблицы
                entry.setBankRecordId(fieldValue);
                break;
            case "DealId":  //идентификатор сведения о договоре в сделке
                entry.setDealId(fieldValue);
                break;
            case "Description":  //описание документа основания
                entry.setDescription(fieldValue);
                break;
            case "GrndDocNumber": //номер документа основания
                entry.setGrndDocNumber(fieldValue);
                break;
            case "GrndDocType": //тип документа основания
                entry.setGrndDocType(fieldValue);
                break;
            case "GrndDocDate": //дата документа основания
                entry.setGrndDocDate(ValueConverter.parseDate(fieldValue, null));
                break;
        }
    }

    /**
     * Operation rows; EnrollSum is read as a double with 0 as the default argument, the other
     * fields stay text, and DealId is the grouping key.
     */
    private void parseCurDealOperation(final Attributes attributes){
        if (item == null) {
            item = new CurDeal.Operation();
        }
        final CurDeal.Operation operation = (CurDeal.Operation) item;
        final String fieldName = attributes.getValue(ATTR_N);
        final String fieldValue = attributes.getValue("v");
        switch (fieldName) {
            case "Id": // идентификатор строки в рамках типа таблицы
                operation.setBankRecordId(fieldValue);
                break;
            case "DealId"  : //идентификатор сведения о договоре в сделке
                operation.setDealId(fieldValue);
                break;
            case "CurrIsoCode"  : //трехзначный код валюты по ISO
                operation.setCurrIsoCode(fieldValue);
                break;
            case "OperCode" : //код операции
                operation.setOperCode(fieldValue);
                break;
            case "OperCodeName" : //название операции
                operation.setOperCodeName(fieldValue);
                break;
            case "EnrollSum": //сумма валютной операции
                operation.setEnrollSum(ValueConverter.parseDouble(fieldValue, 0D));
        }
    }

    /**
     * Handles one f element of the transfer itself: dates become Long, amounts become Double with
     * 0 as the default argument, table names switch currentItemType instead of writing a field,
     * and any other name is stored as raw text.
     */
    private void parseDocument(final Attributes attributes) {
        final String fieldName = attributes.getValue(ATTR_N);
        final String fieldValue = attributes.getValue("v");

        switch (fieldName) {
            case "CurrDealInquiryDate": //Дата запроса ведения списка сведений о договорах (ДДММГГГГ)
            case "PayUntilDate": // срок исполнения поручения клиента
                final Long dateValue = ValueParser.parseDate(fieldValue, null);
                mDocument.setValueByFieldName(fieldName, dateValue);
                break;
            case "AmountTrans":
            case "DocSum":
            case "ActualAmount":
            case "ActualAmountTransfer":
            case "ChargesAmount": // сумма расхода по счету документа
            case "ConvChargesAmount": // сумма дополнительных расходов по документу
                final Double doubleValue = ValueConverter.parseDouble(fieldValue, 0D);
                mDocument.setValueByFieldName(fieldName, doubleValue);
                break;

            case "Operation": //группа сведений о покупке/продаже иностранной валюты
            case "Deal" : //сведения о договорах поставки и преэкспорта в рублях
            case "GroundDoc" : //сведения о документе основании
            case "Attach": //прикрепленный файл
                // The table name is not stored on the document; it only routes the nested field
                // elements until this f closes.
                currentItemType = fieldName;
                break;

            default:
                mDocument.setValueByFieldName(fieldName, fieldValue);
        }

    }

    private void parseInnerEntity(final Attributes attributes) {
        // Field elements outside a table f are ignored.
        if (currentItemType == null) {
            return;
        }
        switch (currentItemType) {
            case "Operation" : /*параметры операции по зачислению платежей*/
                parseCurDealOperation(attributes);
                break;
            case "Deal" : parseCurDeal(attributes); break; /*сведения о договорах поставки и преэкспорта в рублях*/
            case "GroundDoc" : parseCurDealGroundDoc(attributes); break; /*сведения о документе основании  внешнеэкономическая сделка для договора*/
            case "Attach"  : parseCurDealAttachment(attributes); break; /*прикрепленный файл*/
        }
    }

    @Override
    public void startElement(@SuppressWarnings("NullableProblems")
                             final String namespaceURI,
                             final String localName,
                             final String qName,
                             final Attributes attributes)throws SAXException {
        // Group header: c, cNC, d and dNC are read as Double with null as the default argument, so
        // absent totals stay null, and n gives the group document type.
        if (localName.equalsIgnoreCase("M")) {
            final Double doubleVal1 = ValueConverter.parseDouble(attributes.getValue("c"), null);
            final Double doubleVal2 = ValueConverter.parseDouble(attributes.getValue("cNC"), null);
            final Double doubleVal3 = ValueConverter.parseDouble(attributes.getValue("d"), null);
            final Double doubleVal4 = ValueConverter.parseDouble(attributes.getValue("dNC"), null);
            final String groupDocType = attributes.getValue(ATTR_N);
            groupHeader = new AmountTotals(doubleVal1, doubleVal2, doubleVal3, doubleVal4, groupDocType);
        }else
        if (localName.equalsIgnoreCase(TAG_F)) {
            // A new CurTransfer starts at the first f of a document; an f that arrives while a
            // table is open does not create one.
            if (mDocument == null && currentItemType == null) {
                mDocument = new CurTransfer();
            }
            super.startElement(namespaceURI, localName, qName, attributes);
            parseDocument(attributes);
        }else
        if ((localName.equalsIgnoreCase(TAG_FIELD))) {
            parseInnerEntity(attributes);
        }
        else {
            super.startElement(namespaceURI, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(@SuppressWarnings("NullableProblems")
                           final String namespaceURI,
                           final String localName,
                           final String qName)throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equalsIgnoreCase(TAG_D)) {
            // getCurTransfer has to run before the reset below, because it reads the deals and
            // maps collected for this document.
            groupHeader.entries.add(getCurTransfer());
            mDocument = null;
            // Replacing the collections instead of clearing them leaves the lists handed to the
            // finished document untouched.
            deals = new ArrayList<>();
            dealOperationMap = new HashMap<>();
            dealGroundDocMap = new HashMap<>();
            dealAttachmentMap = new HashMap<>();
        }else
        if (localName.equalsIgnoreCase("M")) {
            if (groupHeaderList == null) {
                groupHeaderList = new ArrayList<>();
            }
            groupHeaderList.add(groupHeader);
            groupHeader = null;
        }else if (localName.equalsIgnoreCase(TAG_F) ) {
            // Closing f ends the table, so later field elements are ignored until the next table
            // f.
            currentItemType = null;
        }else if (localName.equalsIgnoreCase(TAG_ROW)) {
            // Closing ROW files one entity, and clearing item makes the next row's first field
            // create a new object.
            addInnerEntityToList();
            item = null;
        }
    }

    /**
     * Joins child rows to deals by matching each deal's bank record id to the DealId key; a deal
     * with no matching rows gets null for that list. For example, deal Id 5 receives the
     * operations filed under 5 and none of those under 6. Returns null when no document is open,
     * such as right after a D has closed.
     */
    public CurTransfer getCurTransfer()  {
        final CurTransfer value = (CurTransfer) mDocument;
        if (value != null) {
            for (CurDeal deal : deals) {
                final String dealId = deal.getBankRecordId();
                List<CurDeal.Operation> operations = dealOperationMap.get(dealId);
                deal.setOperations(operations);
                List<CurDeal.GroundDoc> groundDocs = dealGroundDocMap.get(dealId);
                deal.setGroundDocs(groundDocs);
                List<CurDeal.Attachment> attachments = dealAttachmentMap.get(dealId);
                deal.setAttachments(attachments);
            }
            // DealsList is written even when no deal was parsed, so every finished transfer gets a
            // value for it.
            value.setValueByFieldName("DealsList", deals);
        }
        return value;
    }

    public List<AmountTotals> getGroupHeaderList() { return groupHeaderList; }
}
