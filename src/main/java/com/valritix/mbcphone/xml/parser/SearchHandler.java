/*
 * Turns a SAX search response into a map from group headers to lists of parsed items. An m element
 * opens a group with a ParamValue header. Each d element is parsed into a typed object chosen by
 * its type attribute, or else the handler's default type, or else the header name. Child a and f
 * elements add contractor requisites or template fields to the current item. Closing d appends the
 * item to the current group, closing m stores a non-empty group in data, and ds sets the page flag
 * and flushes a lone group.
 */
package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;
import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ParamValue;
import com.valritix.mbcphone.structures.Template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchHandler extends ErrorResponseHandler {

    /**
     * Текущий обрабатываемый документ в списке
     */
    private Object item;

    /**
     * текущий обрабатываемый контейнер
     */
    private ParamValue groupHeader;

    /**
     * Тип разбираемых документов. Используется, если в ответе сервера отсутствует тип
     * разбираемых документов
     */
    private String searchDataType;


    /**
     * Starts as true, so a response without an l or L attribute on ds counts as the last page. A
     * ds with l="1" sets it to true, and any other l value sets it to false.
     */
    private boolean isLastPage = true;

    /**
     * параметр для разбора таблицы с контрагентами, используется в методах parseContractorsCommonFields(.),
     * parseContractorsRequisitesFields(.)
     */
    private int innerItemIndex = -1;
    /**
     * Items of the group being filled. It is null until an m with a name or a typed d creates it,
     * and null again after the group is stored.
     */
    private List<Object> groupList;

    /**
     * Insertion order is kept, so groups come back from getData in the order their m (or ds)
     * elements closed.
     */
    private Map<ParamValue, List<Object>> data = new LinkedHashMap<>();

    /**
     * A null searchDataType makes an untyped d fall back to the current header's name.
     */
    public SearchHandler(String searchDataType) {
        this.searchDataType = searchDataType;
    }

    /**
     * Заполнить значения свойствам документа
     *
     * @param document Документ, свойства которого пытаемся установить
     * @param attrName тэг атрибута
     * @param attrVal  значение атрибута
     */
    private void fillDocument(BaseDocument document, String attrName, String attrVal) {
        // Shared fallback for the document parsers: id, d and dn go to record ID, date and number.
        // Any other attribute name is ignored. Callers lowercase names first, so "ID" also
        // matches.
        switch (attrName) {
            case "id" -> document.setBankRecordID(attrVal);
            // A null fallback is passed, so the date parser decides what an unreadable date
            // becomes.
            case "d" -> document.setDocumentDate(ValueParser.parseDate(attrVal, null));
            case "dn" -> document.setDocumentNumber(attrVal);
        }
    }

    /**
     * Парсинг XML заявки операциона отозвание документа
     *
     * @param attrs атрибуты, содержащие данные документа
     * @return Запрос на отзыв документа
     */
    private CancellationRequest parseCancellationRequest(Attributes attrs) {
        CancellationRequest document = new CancellationRequest();

        for (int i = 0; i < attrs.getLength(); i++) {
            // Lowercasing makes each case below match regardless of the attribute's letter case.
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "dt" -> document.setValueByFieldName("CancelDocType", value);
                case "r" -> document.setValueByFieldName("CancelDocNotification", value);
                case "di" -> document.setValueByFieldName("CancelDocMandatoryFields", value);
                case "dtn" -> document.setValueByFieldName("CancelDocNumber", value);
                // id, d and dn reach fillDocument through this default. Other unknown names are
                // ignored.
                default -> fillDocument(document, name, value);
            }
        }

        return document;
    }

    /**
     * Парсинг справочника - контрагенты. XML содержит данные о контрагенте, но часть данных идентична для
     * всех записей: имя, ИНН, КПП, юридический адрес
     *
     * @param attrs атрибуты, содержащие данные о контрагенте
     * @return группа контрагентов
     */
    private ContractorsGroup parseContractorsCommonFields(Attributes attrs) {
        // Resets the requisites counter for a new correspondent, so the first a element under this
        // d sees index 0.
        innerItemIndex = -1;
        Contractor contractor = new Contractor();
        // The group is built around this contractor. The name, INN, KPP and address set below stay
        // on it and are copied to every requisites entry later.
        ContractorsGroup result = new ContractorsGroup(contractor);
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "n" -> contractor.setNameShort(value);
                case "i" -> contractor.setINN(value);
                case "k" -> contractor.setFiscalReasonCode(value);
                case "j" -> contractor.setLegalAddress(value);
            }
        }
        return result;
    }

    /**
     * Парсинг справочника - реквизиты контрагента. XML содержит данные о реквизитах контрагента, но часть данных идентична для
     * всех записей: имя, ИНН, КПП, юридический адрес
     *
     * @param attrs атрибуты, содержащие данные о контрагенте - реквизиты
     */
    private void parseContractorsRequisitesFields(Attributes attrs) {
        Contractor contractor;
        // The cast holds because startElement calls this only when item is a ContractorsGroup.
        ContractorsGroup contractorsGroup = (ContractorsGroup) item;
        // startElement increments innerItemIndex before each call. The first a (index 0) fills the
        // group's first contractor in place, and later ones (1, 2, ...) each build a new
        // Contractor. Example: three a elements give one updated contractor plus two added ones.
        if (innerItemIndex == 0) {
            contractor = contractorsGroup.getContractors().get(0);
        } else {
            contractor = new Contractor();
        }
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "b" -> contractor.setBIC(value);
                case "bn" -> contractor.setBankName(value);
                case "a" -> contractor.setAccount(value);
                case "p" -> contractor.setPhone(value);
                case "e" -> contractor.setEmail(value);
                // Only the exact string "1" marks the contractor as budget. Any other value
                // present sets it to false.
                case "bu" -> contractor.setBudget("1".equals(value));
                case "id" -> contractor.setBankRecordID(value);
                case "svc" -> contractor.setTrafficLightColorCode(value);
                case "svm" ->  contractor.setTrafficLightShortReportText(value);
            }
        }
        // The common fields are copied from the group onto each requisites entry, so every
        // contractor in the group shares name, INN, KPP and legal address.
        contractor.setNameShort(contractorsGroup.getName());
        contractor.setINN(contractorsGroup.getINN());
        contractor.setFiscalReasonCode(contractorsGroup.getKPP());
        contractor.setLegalAddress(contractorsGroup.getLegalAddress());
        // Index 0 already lives in the group and is not added again. Only new contractors are
        // appended.
        if (innerItemIndex > 0) {
            contractorsGroup.addContractor(contractor);
        }
    }

    /**
     * Парсинг списка документов вида - онлайн конвертация
     *
     * @param attrs атрибуты с данными документа
     * @return новый документ
     */
    private CurConversion parseCurConversion(Attributes attrs) {
        CurConversion document = new CurConversion();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                // Attribute codes map to named fields, while id, d and dn fall through to
                // fillDocument.
                case "adid" -> document.setValueByFieldName("DebitAccountId", value);
                case "ad" -> document.setValueByFieldName("AccountDebet", value);
                case "acid" -> document.setValueByFieldName("CreditAccountId", value);
                case "ac" -> document.setValueByFieldName("AccountCredit", value);
                case "isod" -> document.setValueByFieldName("CurrCodeISODebet", value);
                case "isoc" -> document.setValueByFieldName("CurrCodeISO", value);
                // Both amounts pass null as the parser's fallback, unlike the other parsers here,
                // which pass 0d.
                case "amd" -> document.setValueByFieldName("AmountDebet", ValueParser.parseDouble(value, null));
                case "amc" -> document.setValueByFieldName("DocSum", ValueParser.parseDouble(value, null));
                default -> fillDocument(document, name, value);
            }
        }
        return document;
    }

    /**
     * Парсинг списка документов вида - валютные переводы
     *
     * @param attrs атрибуты с данными документа
     * @return новый документ
     */
    private Object parseCurTransfer(Attributes attrs) {
        // Does not use fillDocument. id, dn and d are mapped here directly, and any attribute not
        // listed is ignored.
        BasePayDocument document = new CurTransfer();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "id" -> document.setValueByFieldName("BankRecordID", value);
                case "pa" -> document.setValueByFieldName("PayerAccount", value);
                case "ba" -> document.setValueByFieldName("BenefAccount", value);
                case "dn" -> document.setValueByFieldName("DocumentNumber", value);
                case "d" -> document.setValueByFieldName("DocumentDate", ValueParser.parseDate(value, null));
                case "s" -> {
                        // Amount uses 0d as the parser's fallback and is stored under AmountTrans.
                        Double amount = ValueParser.parseDouble(value, 0d);
                        document.setValueByFieldName("AmountTrans", amount);
                }
                case "cc" -> document.setValueByFieldName("CurrCode", value);
                case "bn" -> document.setValueByFieldName("BenefName", value);
                case "bbs" -> document.setValueByFieldName("BenefBankSWIFT", value);
                case "bbn" -> document.setValueByFieldName("BenefBankName", value);
                case "pd" -> document.setValueByFieldName("PaymentDetails", value);
            }
        }
        return document;
    }

    /**
     * Парсинг списка документов вида - письма
     *
     * @param attrs атрибуты с данными документа
     * @param searchDataType тип документа - письма
     */
    private BaseDocument parseFreeDoc(Attributes attrs, String searchDataType) {
        // Only FreeDocFromBank gives an incoming letter. Any other type, including FreeDocToBank,
        // gives FreeDocumentToBank.
        BaseDocument document = "FreeDocFromBank".equals(searchDataType) ? new FreeDocumentFromBank() : new FreeDocumentToBank();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "bn" -> document.setValueByFieldName("BranchName", value);
                case "mte" -> document.setValueByFieldName("Message", value);
                case "mti" -> document.setValueByFieldName("Title", value);
                case "mty" -> document.setValueByFieldName("MessageType", value);
                default -> fillDocument(document, name, value);
            }
        }
        return document;
    }

    /**
     * Парсинг справочника - товары
     *
     * @param attrs атрибуты с данными товара
     * @return Товар
     */
    private Goods parseGoods(Attributes attrs) {
        Goods goods = new Goods();

        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                // Goods do not go through fillDocument, so d and dn are ignored and only id is
                // kept.
                case "id" -> goods.setBankRecordID(value);
                case "n" -> goods.setValueByFieldName("Name", value);
                case "u" -> goods.setValueByFieldName("Units", value);
                case "s" -> goods.setValueByFieldName("Price", ValueParser.parseDouble(value, 0d));
                // The VAT type is derived from the parsed percentage, so Nds and NdsType always
                // stay consistent. A value the parser cannot read uses the 0d fallback.
                case "ndssize" -> {
                    Double nds = ValueParser.parseDouble(value, 0d);
                    goods.setValueByFieldName("Nds", nds);
                    goods.setValueByFieldName("NdsType", Goods.getNDSTypeByPercent(nds));
                }
            }
        }
        return goods;
    }

    /**
     * Парсинг актов и счетов
     *
     * @param attrs атрибуты с данными документа
     * @param searchDataType тип документа
     * <p><code>ActWorkComplete</code> - акт выполненных работ</p>
     * <p>иначе - счет</p>
     * @return Документ - <code>com.valritix.mbcphone.structures.Invoice</code>
     */
    private Invoice parseInvoice(Attributes attrs, String searchDataType) {
        // ActWorkComplete gives an ActOfAcceptance, and every other type gives a Bill.
        Invoice invoice = "ActWorkComplete".equals(searchDataType) ? new ActOfAcceptance() : new Bill();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "s" -> invoice.setValueByFieldName("DocSum", ValueParser.parseDouble(value, 0d));
                case "pn" -> invoice.setValueByFieldName("PayerName", value);
                case "ra" -> {
                    // The receiver account is stored only for outgoing invoices. For acts, ra is
                    // read and dropped.
                    if ("OutgoingInvoice".equals(searchDataType)) {
                        invoice.setValueByFieldName("ReceiverAccount", value);
                    }
                }
                case "pi" -> invoice.setValueByFieldName("PayerINN", value);
                case "pk" -> invoice.setValueByFieldName("PayerKPP", value);
                default -> fillDocument(invoice, name, value);
            }
        }

        return invoice;
    }

    /**
     * Парсинг платежных поручений
     *
     * @param attrs атрибуты с данными документа
     * @return Платежное поручений
     */
    private PaymentOrder parsePayment(Attributes attrs) {
        PaymentOrder paymentOrder = new PaymentOrder();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "s" -> paymentOrder.setAmount(ValueParser.parseDouble(value, 0d));
                case "pa" -> paymentOrder.setPayerAccount(value);
                case "ra" -> paymentOrder.setReceiverAccount(value);
                case "rn" -> paymentOrder.setReceiver(value);
                case "rb" -> paymentOrder.setReceiverBIC(value);
                case "ri" -> paymentOrder.setReceiverINN(value);
                case "pp" -> paymentOrder.setGround(value);
                default -> fillDocument(paymentOrder, name, value);
            }
        }
        return paymentOrder;
    }

    /**
     * Парсинг заявлений на подключение услуги
     *
     * @param attrs атрибуты с данными документа
     * @param isOneTimeService признак: true - тип услуги; false - услуга
     * @return Заявление на подключение услуги
     */
    private EnableServicePetition parseServicePetition(Attributes attrs, boolean isOneTimeService) {
        EnableServicePetition document = new EnableServicePetition();
        // Tariff is 1 for a one-time service type and 0 otherwise. parseItem calls this only with
        // false (ServiceConnection), so here Tariff is 0 and sn goes to ServiceName.
        document.setValueByFieldName("Tariff", isOneTimeService ? 1 : 0);
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                case "sn" -> document.setValueByFieldName(isOneTimeService ?
                        "ServiceTypeName" : "ServiceName", value);
                default -> fillDocument(document, name, value);
            }
        }
        return document;
    }

    /**
     * Парсинг справочника - услуги
     *
     * @param attrs атрибуты с данными документа
     * @return Услуга
     */
    private OneTimeService parseOneTimeService(Attributes attrs) {
        OneTimeService document = new OneTimeService();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i).toLowerCase();
            String value = attrs.getValue(i);
            switch (name) {
                // sn is the only attribute mapped. id, d and dn go to fillDocument.
                case "sn" -> document.setValueByFieldName("ServiceDescription", value);
                default -> fillDocument(document, name, value);
            }
        }
        return document;
    }

    /**
     * Парсинг текущего документа в зависимости от типа документа
     *
     * @param docType тип документа
     * @param attrs атрибуты с данными документа
     * @return новый документ или null для неизвестного типа
     */
    private Object parseItem(String docType, Attributes attrs) {
        Object document;
        // Dispatches on the exact, case-sensitive type string. Template is handled in startElement
        // before this is reached. An unknown type gives null, and endElement then leaves that null
        // out of the group.
        switch (docType) {
            case "PaymentOrder" -> document = parsePayment(attrs);
            case "CurTransfer" -> document = parseCurTransfer(attrs);
            case "ServiceConnection" -> document = parseServicePetition(attrs, false);
            case "OneTimeService" -> document = parseOneTimeService(attrs);
            case "OnlineCurConv" -> document = parseCurConversion(attrs);
            case "Correspondent" -> document = parseContractorsCommonFields(attrs);
            case "FreeDocFromBank", "FreeDocToBank" -> document = parseFreeDoc(attrs, docType);
            case "OutgoingInvoice", "ActWorkComplete" -> document = parseInvoice(attrs, docType);
            case "Goods" -> document = parseGoods(attrs);
            case "CancellationRequest" -> document = parseCancellationRequest(attrs);
            case "StatementOper" -> document = StatementDocHandler.parseStatementDoc(attrs);
            default -> document = null;
        }
        return document;
    }

    /**
     * Заполняем группированный список найденных элементов
     *
     * @param ns полное имя обрабатываемого тэга
     * @param attrs атрибуты с данными
     * @throws SAXException проблемы при парсинге xml файла данных
     */
    @Override
    public void startElement(String namespaceURI, String localName, String ns, Attributes attrs) throws SAXException {
        // в списке attrs хранятся все атрибуты текущего тега, например:
        // <m n="2016" l="0"> --> l="0" n="2016": тэг m, атрибут с key="n", и value="2016",  атрибут с key="l", и value="0"
        super.startElement(namespaceURI, localName, ns, attrs);
        // Tag names are lowercased, so M and m (or D and d) are treated alike.
        switch (localName.toLowerCase()) {
            case "m" -> {
                // SAX attribute lookup is case-sensitive, so n is tried first and N second.
                String headerValue = attrs.getIndex("n") != -1 ? attrs.getValue("n") : attrs.getValue("N");
                // A header is checked only when l is present and equals "0". Example: <m n="2016"
                // l="0"> gives header "2016" with checked true, and <m n="2016"> gives checked
                // false.
                boolean isChecked = attrs.getIndex("l") != -1 && "0".equals(attrs.getValue("l"));
                // An m without a name creates nothing, so any header and list already open stay in
                // use.
                if (headerValue != null) {
                    groupHeader = new ParamValue(headerValue);
                    groupHeader.checked = isChecked;
                    groupList = new ArrayList<>();
                }
            }
            case "d" -> {
                // An explicit type on the d wins over both fallbacks below.
                String type = attrs.getValue("type");
                if (type == null) {
                    // A "d" without its own type takes the handler's default type, then the
                    // group header name.
                    type = searchDataType != null ? searchDataType : (groupHeader != null ? groupHeader.name : null);
                }
                // A d whose type cannot be resolved creates nothing, and item stays null from the
                // previous end of d.
                if (type != null) {
                    // A d outside any m still gets a header named after its type and a new list,
                    // so its item is collected. Later d elements reuse both until they are stored.
                    groupHeader = groupHeader != null ? groupHeader : new ParamValue(type);
                    groupList = groupList != null ? groupList : new ArrayList<>();
                    // A Template starts empty and is filled by the f elements that follow. Every
                    // other type is built at once from the d's own attributes.
                    item = "Template".equals(type) ? new Template() : parseItem(type, attrs);
                }
            }
            case "a" -> {
                // Requisites apply only under a correspondent. An a inside any other d is ignored.
                if (item instanceof ContractorsGroup) {
                    // The increment comes first so the first requisites entry is processed with
                    // index 0.
                    innerItemIndex++;
                    parseContractorsRequisitesFields(attrs);
                }
            }
            case "f" -> {
                // Field elements apply only to templates. An f inside any other kind of d is
                // ignored.
                if (item instanceof Template) {
                    String name = attrs.getValue("n");
                    String value = attrs.getValue("v");
                    ((Template) item).parseFieldValue(name, value);
                }
            }
            case "ds" -> {
                // The page flag is read from l, else L. A ds without either leaves isLastPage
                // unchanged.
                String value = attrs.getIndex("l") != -1 ? attrs.getValue("l") : attrs.getValue("L");
                if (value != null) {
                    isLastPage = "1".equals(value);
                }
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String ns) throws SAXException {
        super.endElement(namespaceURI, localName, ns);
        switch (localName.toLowerCase()) {
            case "d" -> {
                // Null items from unknown or unresolved types are skipped. Clearing item
                // afterwards stops later a or f elements from touching this item.
                if (item != null) {
                    groupList.add(item);
                }
                item = null;
            }
            case "m" -> {
                // An empty group is not stored and its header and list stay in place, so a
                // following d that is not inside a new named m joins them.
                if (groupList != null && groupList.size() > 0) {
                    data.put(groupHeader, groupList);
                    groupHeader = null;
                    groupList = null;
                }
            }
            case "ds" -> {
                // Handles responses whose d elements sit directly under ds with no closing m. The
                // pending group is stored only when data is still empty, so if groups were already
                // stored it is left out of data.
                if (data.isEmpty() && groupList != null && groupList.size() > 0) {
                    data.put(groupHeader, groupList);
                    groupHeader = null;
                    groupList = null;
                }
            }
        }
    }

    /**
     * Returns the handler's own map rather than a copy, so changes made by the caller show in
     * later calls.
     */
    public Map<ParamValue, List<Object>> getData() {
        return data;
    }

    /**
     * Meaningful only after parsing. Before any ds is seen it reports true.
     */
    public boolean isLastPage() {
        return isLastPage;
    }

}
