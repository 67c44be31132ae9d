/*
 * Holds one payment order as typed Java attributes mirrored into named meta-fields of a document
 * structure set up by initStructure, and moves it into XML and through an Android Parcel. Each
 * setter in this class stores its argument in the attribute and then passes it to
 * setValueByFieldName, which defers to the base class and otherwise copies the meta-field's
 * current value back into the attribute. getStrValueByFieldName reads attributes as strings by
 * case-insensitive name, and fillXMLByDoc appends one element per exported attribute after the
 * base class's own. The public constructors call initStructure before any setter, so the setters'
 * meta-field lookups have a structure to search.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Структура для работы с платежными поручениями. Содержит все поля платежного поручения
 */
public class PaymentOrder extends BasePayDocument implements Parcelable {
    /**
     * Payer-side identity: this attribute and the payer INN, QR INN, account and BIC below are
     * blanked to empty strings by the copy constructor when blankPersonal is true.
     */
    private String payer;
    private String payerINN;
    /**
     * Parceled, copied and readable by name, but fillXMLByDoc writes no element for it, unlike
     * PayerINN.
     */
    private String payerINNFromQR;
    private String payerAccount;
    private String payerBIC;
    /**
     * Receiver identity and bank details; the copy constructor copies them whatever blankPersonal
     * says.
     */
    private String receiver;
    private String receiverINN;
    private String receiverAccount;
    private String receiverBIC;
    private String receiverBankName;
    /**
     * Primitive, so it can never be null and needs no guard: fillXMLByDoc and
     * getStrValueByFieldName render it with Double.toString, so an amount of 1000 becomes "1000.0"
     * and 1500.5 stays "1500.5". Its field name is the bare literal "Amount", used in setAmount,
     * getStrValueByFieldName, fillXMLByDoc and the setValueByFieldName switch, which must all
     * spell it the same way.
     */
    private double amount;
    private String cbcCode;
    /**
     * Boxed and nullable, unlike amount; the setValueByFieldName switch turns a null meta value
     * into 0.0, so null stays here only when the base call claims the name or no meta-field
     * exists.
     */
    private Double nds;

    /**
     * Payer property type through payer place type are also blanked by blankPersonal in the copy
     * constructor; orderPayer and orderPayerAccount, interleaved among them, are always copied.
     */
    private String payerPropertyType;
    private String orderPayer;
    private String payerKPP;
    private String orderPayerAccount;
    private String payerCorrAccount;
    private String payerBankName;
    private String payerBankType;
    private String payerPlace;
    private String payerPlaceType;
    /**
     * The receiver-side counterparts are copied unchanged in every copy, with or without
     * blankPersonal.
     */
    private String receiverPropertyType;
    private String orderReceiver;
    private String orderReceiverAccount;
    private String receiverCorrAccount;
    private String receiverBankType;
    private String receiverPlace;
    private String receiverPlaceType;
    private String paymentUrgent;
    private String operType;
    private String sendType;
    private String knfCode;       // Код назначения (КНФ)
    private String receiverKPP;

    private String stat1256;      // Код статуса 1256
    private String okatoCode;     // Код ОКАТО
    private String payGrndParam;  // Значение основания платежа
    private String taxPeriodParam1;    // Значение периода (налоги)
    private String taxPeriodParam2; // Значение периода (налоги)
    private String taxPeriodParam3; // Значение периода (налоги)
    private String docNumParam1;   // Значение номера документа (налоги)
    private String docNumParam2;   // Значение номера документа (налоги)
    private String docDateParam1;  // Значение даты документа (налоги)
    private String docDateParam2;  // Значение даты документа (налоги)
    private String docDateParam3;  // Значение даты документа (налоги)
    private String payTypeParam;   // Значение типа платежа (налоги)
    /**
     * Stored as a primitive int, so when setValueByFieldName copies it from the meta-field the
     * value there must be a non-null Integer, as must accepted, acceptType, paymentType and
     * massPayment; null fails on unboxing and any other type fails the cast.
     */
    private int checkedFraud; // Признак что данное поручение проверялось на
    // фрод-мониторинге
    private int accepted; // Признак акцепта
    /**
     * Written with writeLong and read back with readLong; the meta-field must hold a non-null
     * Long, because an Integer would fail the cast in setValueByFieldName even when the number
     * fits.
     */
    private long dateTimeAccept; // Время акцепта
    private int acceptType; // Тип акцепта
    private String acceptComment; // Комментарий к акцепту
    /**
     * Nullable; the default constructor sets it to 4 rather than null, so a fresh order exports
     * "4", and every reader turns null into an empty string.
     */
    private Integer ndsCalculationType; // Тип расчета НДС
    /**
     * Nullable in the attribute, but a null meta value is replaced with 0.0 by the
     * setValueByFieldName switch, so an explicit null passed to setNDSPercent can end up as 0.0.
     */
    private Double ndsPercent; // Процент НДС
    private String codeUIP; // УИП
    /**
     * Boxed, yet getStrValueByFieldName renders it with Integer.toString and writeToParcel with
     * writeInt, both of which unbox, so it must be non-null before either runs; the copy
     * constructor sets it to 0 when blankPersonal is true.
     */
    private Integer fixINFO;
    /**
     * Nullable; fillXMLByDoc writes an empty string for null and the parcel keeps null through
     * writeValue, but getStrValueByFieldName unboxes it with Long.toString, so reading PayUntil by
     * name needs a non-null value. The default constructor starts it at 0L.
     */
    private Long payUntil;
    private String sendTypeCode;
    private String ground; // Назначение платежа
    private String ndsSystemName; // Системное имя НДС
    /**
     * Starts at 0, the value of PAYMENT_TYPE_ALL. It is exported with String.valueOf, so 3 becomes
     * "3", but getStrValueByFieldName has no branch for it and passes PaymentType to the base
     * class.
     */
    private int paymentType;
    /**
     * Like paymentType it is exported as decimal text and has no branch in getStrValueByFieldName.
     */
    private int massPayment;
    /**
     * Parceled, copied and mirrored into its meta-field, but neither exported by fillXMLByDoc nor
     * matched in getStrValueByFieldName.
     */
    private String ndsTemplate; // Шаблон НДС
    private String operCode;
    private String trafficLightColor;
    private String trafficLightDescription;
    private String reserv23;
    private String incomeTypeCode;
    /**
     * Exported only when the DoNotifyContractor meta-field reads exactly "1"; otherwise
     * fillXMLByDoc writes an empty Phone element, though the attribute and its getter keep the
     * value.
     */
    private String phone; // Телефон получателя
    private String email; // Почта получателя

    /**
     * Copied and parceled, last in parcel order, but fillXMLByDoc writes no Error element.
     */
    private String error; // Описание ошибки

    // константы для типа платежных поручений
    public static final int PAYMENT_TYPE_ALL = 0; // Все поручения
    /**
     * The constants run from 0 to 5; setPaymentType stores any int without checking it against
     * them.
     */
    public static final int PAYMENT_TYPE_SELF = 1; // Собственные платежи
    public static final int PAYMENT_TYPE_CONTRACTOR = 2; // Платежи
    // контрагенту
    public static final int PAYMENT_TYPE_BUDGET = 3; // Бюджетные платежи
    public static final int PAYMENT_TYPE_PHOTO = 4; //Платеж по фото
    public static final int PAYMENT_TYPE_QR = 5; //Платеж по QR

    /**
     * String keys naming each field; the same key is the meta-field name, the XML tag, the
     * case-insensitive lookup key in getStrValueByFieldName and the exact-match case label in
     * setValueByFieldName. Because they are compile-time constant strings they are legal switch
     * labels, so turning one into a computed value would stop that switch compiling. It extends
     * the base Fields, which supplies the TemplateName key used below.
     */
    public static final class Fields extends BasePayDocument.Fields {
        /**
         * Private so this holder of constants is never instantiated.
         */
        private Fields() {
        }

        public static final String Payer = "Payer";
        public static final String PayerINN = "PayerINN";
        public static final String PayerINNFromQR = "PayerINNFromQR";
        /**
         * PayerAccountId and ReceiverAccountId have no attribute in this class, and none of its
         * methods read or write them.
         */
        public static final String PayerAccountId = "PayerAccountId";
        public static final String PayerAccount = "PayerAccount";
        public static final String PayerBIC = "PayerBIC";

        public static final String Receiver = "Receiver";
        public static final String ReceiverINN = "ReceiverINN";
        public static final String ReceiverAccountId = "ReceiverAccountId";
        public static final String ReceiverAccount = "ReceiverAccount";
        public static final String ReceiverBIC = "ReceiverBIC";
        public static final String ReceiverBankName = "ReceiverBankName";
        /**
         * Mixed-case keys such as CBCcode and OKATOcode match any casing in getStrValueByFieldName
         * but only this exact spelling in the setValueByFieldName switch.
         */
        public static final String CBCcode = "CBCcode";
        public static final String NDS = "NDS";
        /**
         * SaveTemplate has no attribute; fillXMLByDoc reads it straight from its meta-field.
         * IsUrgent, NDSRule, CustomsOfficeCode, TaxPeriodParamDict, TaxPayType and TaxPeriodCode
         * likewise have no attribute here.
         */
        public static final String SaveTemplate = "SaveTemplate";
        public static final String IsUrgent = "IsUrgent";
        public static final String NDSCalculationType = "NDSCalculationType";
        public static final String NDSPercent = "NDSPercent";
        public static final String NDSRule = "NDSRule";
        public static final String CustomsOfficeCode = "CustomsOfficeCode";
        public static final String TaxPeriodParamDict = "TaxPeriodParamDict";
        public static final String TaxPayType = "TaxPayType";
        public static final String TaxPeriodCode = "TaxPeriodCode";

        public static final String PayerPropertyType = "PayerPropertyType";
        public static final String OrderPayer = "OrderPayer";
        public static final String PayerKPP = "PayerKPP";
        public static final String OrderPayerAccount = "OrderPayerAccount";
        public static final String PayerCorrAccount = "PayerCorrAccount";
        public static final String PayerBankName = "PayerBankName";
        public static final String PayerBankType = "PayerBankType";
        public static final String PayerPlace = "PayerPlace";
        public static final String PayerPlaceType = "PayerPlaceType";
        public static final String ReceiverPropertyType = "ReceiverPropertyType";
        public static final String OrderReceiver = "OrderReceiver";
        public static final String OrderReceiverAccount = "OrderReceiverAccount";
        public static final String ReceiverCorrAccount = "ReceiverCorrAccount";
        public static final String ReceiverBankType = "ReceiverBankType";
        public static final String ReceiverPlace = "ReceiverPlace";
        public static final String ReceiverPlaceType = "ReceiverPlaceType";
        public static final String PaymentUrgent = "PaymentUrgent";

        public static final String OperType = "OperType";
        public static final String SendType = "SendType";
        public static final String KNFCode = "KNFCode";
        public static final String ReceiverKPP = "ReceiverKPP";
        public static final String Stat1256 = "Stat1256";
        public static final String OKATOcode = "OKATOcode";
        public static final String PayGrndParam = "PayGrndParam";
        public static final String TaxPeriodParam1 = "TaxPeriodParam1";
        public static final String TaxPeriodParam2 = "TaxPeriodParam2";
        public static final String TaxPeriodParam3 = "TaxPeriodParam3";
        public static final String DocNumParam1 = "DocNumParam1";
        public static final String DocNumParam2 = "DocNumParam2";
        public static final String DocDateParam1 = "DocDateParam1";
        public static final String DocDateParam2 = "DocDateParam2";
        public static final String DocDateParam3 = "DocDateParam3";
        public static final String PayTypeParam = "PayTypeParam";
        public static final String SendTypeCode = "SendTypeCode";

        public static final String CheckedFraud = "CheckedFraud";
        public static final String Accepted = "Accepted";
        public static final String DateTimeAccept = "DateTimeAccept";
        public static final String AcceptType = "AcceptType";
        public static final String AcceptComment = "AcceptComment";
        public static final String CodeUIP = "CodeUIP";
        public static final String FIXINFO = "FIXINFO";
        public static final String PayUntil = "PayUntil";
        public static final String Ground = "Ground";
        public static final String NDSSystemName = "NDSSystemName";
        public static final String PaymentType = "PaymentType";
        public static final String MassPayment = "MassPayment";
        public static final String NDSTemplate = "NDSTemplate";
        public static final String OperCode = "OperCode";
        public static final String TrafficLightColor = "TrafficLightColor";
        public static final String TrafficLightDescription = "TrafficLightDescription";
        public static final String Reserv23 = "Reserv23";
        public static final String IncomeTypeCode = "IncomeTypeCode";
        public static final String Phone = "Phone";
        public static final String Email = "Email";
        /**
         * No attribute; fillXMLByDoc treats the meta-field value "1" as the switch that lets phone
         * and email into the export.
         */
        public static final String DoNotifyContractor = "DoNotifyContractor";
        public static final String Error = "Error";


    }

    // Тип документа и имя структуры
    public static final String tableName = "PaymentOrder";

    /**
     * @return Строка типа
     * документа.
     */
    @Override
    public String getDocumentType() {
        // Returns the same tableName as getStructureName, so the document type and the structure
        // name differ only if a subclass overrides one of them.
        return tableName;
    }

    /**
     * Builds an empty order: every setter below receives an empty string, a zero or a fixed
     * default, so both the attributes and their meta-fields start from known values.
     */
    public PaymentOrder() {
        // super() runs first; initStructure must then come before the setters, because each setter
        // looks its name up through getMetaFieldByName in setValueByFieldName.
        super();

        // инициализируем структуру
        initStructure(getStructureName());


        // инициализируем все заданные поля пустыми значениями
        setPayer("");
        setPayerINN("");
        setPayerINNFromQR("");
        setPayerAccount("");
        setPayerBIC("");

        setReceiver("");
        setReceiverINN("");
        setReceiverAccount("");
        setReceiverBIC("");
        setReceiverBankName("");

        // The int 0 widens to 0.0 for the primitive amount.
        setAmount(0);
        setNDS(0.0); // значение НДС 0 экспортируется как число, а null - как пустая строка
        setCBCcode("");
        // templateName is inherited rather than declared here, and is cleared like the rest.
        setTemplateName("");

        setPayerPropertyType("");
        setOrderPayer("");
        setPayerKPP("");
        setOrderPayerAccount("");
        setPayerCorrAccount("");
        setPayerBankName("");
        setPayerBankType("");
        setPayerPlace("");
        setPayerPlaceType("");
        setReceiverPropertyType("");
        setOrderReceiver("");
        setOrderReceiverAccount("");
        setReceiverCorrAccount("");
        setReceiverBankType("");
        setReceiverPlace("");
        setReceiverPlaceType("");

        setGround("");
        setPaymentUrgent("");
        // PayUntil starts as 0L rather than null, so getStrValueByFieldName can unbox it and the
        // export writes "0".
        setPayUntil(0L);
        setOperType("");
        setSendType("");
        setKNFCode("");
        setReceiverKPP("");
        setStat1256("");
        setCBCcode("");
        setOkatoCode("");
        setPayGrndParam("");
        setTaxPeriodParam1("");
        setTaxPeriodParam2("");
        setTaxPeriodParam3("");
        setDocNumParam1("");
        setDocNumParam2("");
        setDocDateParam1("");
        setDocDateParam2("");
        setDocDateParam3("");
        setPayTypeParam("");
        setSendTypeCode("");
        // The fraud-check flag, acceptance flag, acceptance time and acceptance type all start at
        // 0, with an empty acceptance comment.
        setCheckedFraud(0);
        setAccepted(0);
        setDateTimeAccept(0);
        setAcceptType(0);
        setAcceptComment("");
        // The calculation type starts at 4 instead of null and the percent at 0.0, so on a fresh
        // order both export as numbers, "4" and "0.0".
        setNDSCalculationType(4);
        setNDSPercent(0.0);

        setCodeUIP("");
        // FIXINFO starts at 0 so the later unboxing in getStrValueByFieldName and writeToParcel
        // has a value.
        setFIXINFO(0);
        setNDSSystemName("");
        // 0 equals PAYMENT_TYPE_ALL; massPayment also starts at 0.
        setPaymentType(0);
        setMassPayment(0);
        setNDSTemplate("");
        setOperCode("");
        setTrafficLightColor("");
        setTrafficLightDescription("");
        setReserv23("");
        setIncomeTypeCode("");
        setPhone("");
        setEmail("");
        // error is set last and starts empty rather than null.
        setError("");
    }

    /**
     * Copies another order field by field through the setters, so each copied value also reaches
     * this order's own meta-fields. With blankPersonal true the payer's own identity, account and
     * bank details and FIXINFO are cleared, while receiver data, amount, VAT, tax parameters,
     * acceptance state and error are carried over; the template name is cleared either way.
     */
    public PaymentOrder(PaymentOrder anotherOrder, boolean blankPersonal) {
        // The base part of the copy comes first with the same flag, then this class's structure is
        // initialized before any setter runs.
        super(anotherOrder, blankPersonal);

        // инициализируем структуру
        initStructure(getStructureName());

        // Each ternary picks "" when blankPersonal is true; for example the source payer INN is
        // copied only when the flag is false.
        setPayer(blankPersonal ? "" : anotherOrder.getPayer());
        setPayerINN(blankPersonal ? "" : anotherOrder.getPayerINN());
        setPayerINNFromQR(blankPersonal ? "" : anotherOrder.getPayerINNFromQR());
        setPayerAccount(blankPersonal ? "" : anotherOrder.getPayerAccount());
        setPayerBIC(blankPersonal ? "" : anotherOrder.getPayerBIC());

        // Receiver fields are copied in every case.
        setReceiver(anotherOrder.getReceiver());
        setReceiverINN(anotherOrder.getReceiverINN());
        setReceiverAccount(anotherOrder.getReceiverAccount());
        setReceiverBIC(anotherOrder.getReceiverBIC());
        setReceiverBankName(anotherOrder.getReceiverBankName());

        setAmount(anotherOrder.getAmount());
        // A null NDS on the source is passed through as null.
        setNDS(anotherOrder.getNDS());
        setCBCcode(anotherOrder.getCBCcode());
        // The template name is cleared even when blankPersonal is false, so a copy never keeps the
        // source's template.
        setTemplateName("");

        setPayerPropertyType(blankPersonal ? "" : anotherOrder.getPayerPropertyType());
        // orderPayer and orderPayerAccount are copied even when blankPersonal blanks the payer
        // fields around them.
        setOrderPayer(anotherOrder.getOrderPayer());
        setPayerKPP(blankPersonal ? "" : anotherOrder.getPayerKPP());
        setOrderPayerAccount(anotherOrder.getOrderPayerAccount());
        setPayerCorrAccount(blankPersonal ? "" : anotherOrder.getPayerCorrAccount());
        setPayerBankName(blankPersonal ? "" : anotherOrder.getPayerBankName());
        setPayerBankType(blankPersonal ? "" : anotherOrder.getPayerBankType());
        setPayerPlace(blankPersonal ? "" : anotherOrder.getPayerPlace());
        setPayerPlaceType(blankPersonal ? "" : anotherOrder.getPayerPlaceType());
        setReceiverPropertyType(anotherOrder.getReceiverPropertyType());
        setOrderReceiver(anotherOrder.getOrderReceiver());
        setOrderReceiverAccount(anotherOrder.getOrderReceiverAccount());
        setReceiverCorrAccount(anotherOrder.getReceiverCorrAccount());
        setReceiverBankType(anotherOrder.getReceiverBankType());
        setReceiverPlace(anotherOrder.getReceiverPlace());
        setReceiverPlaceType(anotherOrder.getReceiverPlaceType());

        setPaymentUrgent(anotherOrder.getPaymentUrgent());
        // payUntil may be null and is copied as it is.
        setPayUntil(anotherOrder.getPayUntil());
        setOperType(anotherOrder.getOperType());
        setSendType(anotherOrder.getSendType());
        setKNFCode(anotherOrder.getKNFCode());
        setReceiverKPP(anotherOrder.getReceiverKPP());
        setStat1256(anotherOrder.getStat1256());
        setOkatoCode(anotherOrder.getOkatoCode());
        setPayGrndParam(anotherOrder.getPayGrndParam());
        setTaxPeriodParam1(anotherOrder.getTaxPeriodParam1());
        setTaxPeriodParam2(anotherOrder.getTaxPeriodParam2());
        setTaxPeriodParam3(anotherOrder.getTaxPeriodParam3());
        setDocNumParam1(anotherOrder.getDocNumParam1());
        setDocNumParam2(anotherOrder.getDocNumParam2());
        setDocDateParam1(anotherOrder.getDocDateParam1());
        setDocDateParam2(anotherOrder.getDocDateParam2());
        setDocDateParam3(anotherOrder.getDocDateParam3());
        setPayTypeParam(anotherOrder.getPayTypeParam());
        setSendTypeCode(anotherOrder.getSendTypeCode());
        // Fraud-check and acceptance state are copied too, so a copy of an accepted order starts
        // with the same accepted flag, time, type and comment.
        setCheckedFraud(anotherOrder.getCheckedFraud());
        setAccepted(anotherOrder.getAccepted());
        setDateTimeAccept(anotherOrder.getDateTimeAccept());
        setAcceptType(anotherOrder.getAcceptType());
        setAcceptComment(anotherOrder.getAcceptComment());
        setNDSCalculationType(anotherOrder.getNDSCalculationType());
        setNDSPercent(anotherOrder.getNDSPercent());

        setCodeUIP(anotherOrder.getCodeUIP());
        // The conditional mixes the int 0 with an Integer, so the source's FIXINFO is unboxed and
        // must be non-null when blankPersonal is false.
        setFIXINFO(blankPersonal ? 0 : anotherOrder.getFIXINFO());
        setGround(anotherOrder.getGround());
        setNDSSystemName(anotherOrder.getNDSSystemName());
        setPaymentType(anotherOrder.getPaymentType());
        setMassPayment(anotherOrder.getMassPayment());
        setNDSTemplate(anotherOrder.getNDSTemplate());
        setOperCode(anotherOrder.getOperCode());
        setTrafficLightColor(anotherOrder.getTrafficLightColor());
        setTrafficLightDescription(anotherOrder.getTrafficLightDescription());
        setReserv23(anotherOrder.getReserv23());
        setIncomeTypeCode(anotherOrder.getIncomeTypeCode());
        setPhone(anotherOrder.getPhone());
        setEmail(anotherOrder.getEmail());
        // The error text is copied along with everything else.
        setError(anotherOrder.getError());
    }

    // Для полей, которые могут быть пустыми, добавлены проверки
    @Override
    public void fillXMLByDoc(Document xmlDocument, String tagPrefix, Element nodeForFill) throws Exception {

        // The base class fills its elements first, so they precede this class's children in
        // nodeForFill; each line below then appends one element built by getFieldAsXmlNode from
        // the field name, the value and tagPrefix, in this fixed order.
        super.fillXMLByDoc(xmlDocument, tagPrefix, nodeForFill);

        // Amount has no Fields constant here, so the tag is the literal "Amount"; Double.toString
        // gives "250.0" for 250.
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, "Amount", Double.toString(this.amount), tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.CBCcode, this.cbcCode, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.NDS, this.nds == null ? "" : Double.toString(this.nds), tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.Payer, this.payer, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerAccount, this.payerAccount, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerBIC, this.payerBIC, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerINN, this.payerINN, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.Receiver, this.receiver, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverAccount, this.receiverAccount, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverBIC, this.receiverBIC, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverBankName, this.receiverBankName, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverINN, this.receiverINN, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.Ground, this.ground, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.KNFCode, this.knfCode, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.OKATOcode, this.okatoCode, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.OperType, this.operType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.OrderPayer, this.orderPayer, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.OrderPayerAccount, this.orderPayerAccount, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.OrderReceiver, this.orderReceiver, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.OrderReceiverAccount, this.orderReceiverAccount, tagPrefix));
        // Long.toString is reached only for a non-null payUntil, so 0L gives "0" and null gives an
        // empty element.
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayUntil, this.payUntil == null ? "" : Long.toString(this.payUntil), tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerBankName, this.payerBankName, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerBankType, this.payerBankType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerCorrAccount, this.payerCorrAccount, tagPrefix));
        // payerKPP is the one plain String given an explicit null check; the other string
        // attributes are passed as they are.
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerKPP, this.payerKPP==null ? "" : this.payerKPP, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerPlace, this.payerPlace, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerPlaceType, this.payerPlaceType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayerPropertyType, this.payerPropertyType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PaymentUrgent, this.paymentUrgent, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverBankType, this.receiverBankType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverCorrAccount, this.receiverCorrAccount, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverKPP, this.receiverKPP, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverPlace, this.receiverPlace, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverPlaceType, this.receiverPlaceType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.ReceiverPropertyType, this.receiverPropertyType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.SendType, this.sendType, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.SendTypeCode, this.sendTypeCode, tagPrefix));

        // Both VAT settings use the same null-to-empty rule; a calculation type of 4 exports as
        // "4" and a percent of 20.0 as "20.0".
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.NDSCalculationType, this.ndsCalculationType == null ? "" : Integer.toString(this.ndsCalculationType), tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.NDSPercent, this.ndsPercent == null ? "" : Double.toString(this.ndsPercent), tagPrefix));

        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.Stat1256, this.stat1256, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.TaxPeriodParam1, this.taxPeriodParam1, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.TaxPeriodParam2, this.taxPeriodParam2, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.TaxPeriodParam3, this.taxPeriodParam3, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.DocDateParam1, this.docDateParam1, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.DocDateParam2, this.docDateParam2, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.DocDateParam3, this.docDateParam3, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.DocNumParam1, this.docNumParam1, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.DocNumParam2, this.docNumParam2, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayGrndParam, this.payGrndParam, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PayTypeParam, this.payTypeParam, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.CodeUIP, this.codeUIP, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.NDSSystemName, this.ndsSystemName, tagPrefix));
        // The primitive ints cannot be null and go out as decimal text, so paymentType 5 becomes
        // "5".
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.PaymentType, String.valueOf(this.paymentType), tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.MassPayment, String.valueOf(this.massPayment), tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.OperCode, this.operCode, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.TrafficLightColor, this.trafficLightColor, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.TrafficLightDescription, this.trafficLightDescription, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.Reserv23, this.reserv23, tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.IncomeTypeCode, this.incomeTypeCode, tagPrefix));
        // SaveTemplate is read from its meta-field with "" passed to getValueAsString; the call is
        // chained on getMetaFieldByName, so the structure must define this meta-field.
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.SaveTemplate, getMetaFieldByName(Fields.SaveTemplate).getValueAsString(""), tagPrefix));
        // templateName is the inherited attribute, written right after SaveTemplate.
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.TemplateName, this.templateName, tagPrefix));
        // Only the exact string "1" enables notification; "true", " 1" or an empty value all leave
        // it false. As with SaveTemplate, the DoNotifyContractor meta-field must exist for this
        // chained call.
        boolean doNotifyContractor = "1".equals(getMetaFieldByName(Fields.DoNotifyContractor).getValueAsString(""));
        // Phone and Email elements are appended in both cases, with empty text when notification
        // is off, so the number of elements stays the same either way.
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.Phone, doNotifyContractor ? this.phone : "", tagPrefix));
        nodeForFill.appendChild(getFieldAsXmlNode(xmlDocument, Fields.Email, doNotifyContractor ? this.email : "", tagPrefix));
    }


    @Override
    public String getStructureName() {
        // Used by the constructors to pick the structure for initStructure; it returns the same
        // name as getDocumentType.
        return tableName;
    }

    @Override
    public String getStrValueByFieldName(String fieldName) {
        // Compares names ignoring case, so "payer" and "PAYER" both return payer; the first match
        // wins and every name here is distinct, so branch order does not change results. String
        // attributes are returned as stored, including null if one was set.
        if (fieldName.equalsIgnoreCase(Fields.Payer))
            return payer;
        if (fieldName.equalsIgnoreCase(Fields.PayerINN))
            return payerINN;
        if (fieldName.equalsIgnoreCase(Fields.PayerINNFromQR))
            return payerINNFromQR;
        if (fieldName.equalsIgnoreCase(Fields.PayerAccount))
            return payerAccount;
        if (fieldName.equalsIgnoreCase(Fields.Receiver))
            return receiver;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverINN))
            return receiverINN;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverAccount))
            return receiverAccount;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverBIC))
            return receiverBIC;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverBankName))
            return receiverBankName;
        // The literal "Amount" must match the one used by setAmount and the export; the value is
        // rendered as in the XML, e.g. "1000.0".
        if (fieldName.equalsIgnoreCase("Amount"))
            return Double.toString(amount);
        // NDS returns an empty string for null, matching fillXMLByDoc.
        if (fieldName.equalsIgnoreCase(Fields.NDS))
            return nds != null ? Double.toString(nds) : "";
        if (fieldName.equalsIgnoreCase(Fields.CBCcode))
            return cbcCode;
        if (fieldName.equalsIgnoreCase(Fields.TemplateName))
            return templateName;
        if (fieldName.equalsIgnoreCase(Fields.PayerPropertyType))
            return payerPropertyType;
        if (fieldName.equalsIgnoreCase(Fields.OrderPayer))
            return orderPayer;
        if (fieldName.equalsIgnoreCase(Fields.PayerKPP))
            return payerKPP;
        if (fieldName.equalsIgnoreCase(Fields.OrderPayerAccount))
            return orderPayerAccount;
        if (fieldName.equalsIgnoreCase(Fields.PayerBIC))
            return payerBIC;
        if (fieldName.equalsIgnoreCase(Fields.PayerCorrAccount))
            return payerCorrAccount;
        if (fieldName.equalsIgnoreCase(Fields.PayerBankName))
            return payerBankName;
        if (fieldName.equalsIgnoreCase(Fields.PayerBankType))
            return payerBankType;
        if (fieldName.equalsIgnoreCase(Fields.PayerPlace))
            return payerPlace;
        if (fieldName.equalsIgnoreCase(Fields.PayerPlaceType))
            return payerPlaceType;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverPropertyType))
            return receiverPropertyType;
        if (fieldName.equalsIgnoreCase(Fields.OrderReceiver))
            return orderReceiver;
        if (fieldName.equalsIgnoreCase(Fields.OrderReceiverAccount))
            return orderReceiverAccount;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverCorrAccount))
            return receiverCorrAccount;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverBankType))
            return receiverBankType;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverPlace))
            return receiverPlace;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverPlaceType))
            return receiverPlaceType;
        if (fieldName.equalsIgnoreCase(Fields.PaymentUrgent))
            return paymentUrgent;
        // Long.toString unboxes payUntil here, so unlike the export this branch needs it non-null.
        if (fieldName.equalsIgnoreCase(Fields.PayUntil))
            return Long.toString(payUntil);
        if (fieldName.equalsIgnoreCase(Fields.OperType))
            return operType;
        if (fieldName.equalsIgnoreCase(Fields.SendType))
            return sendType;
        if (fieldName.equalsIgnoreCase(Fields.KNFCode))
            return knfCode;
        if (fieldName.equalsIgnoreCase(Fields.ReceiverKPP))
            return receiverKPP;
        if (fieldName.equalsIgnoreCase(Fields.Stat1256))
            return stat1256;
        if (fieldName.equalsIgnoreCase(Fields.OKATOcode))
            return okatoCode;
        if (fieldName.equalsIgnoreCase(Fields.PayGrndParam))
            return payGrndParam;
        if (fieldName.equalsIgnoreCase(Fields.TaxPeriodParam1))
            return taxPeriodParam1;
        if (fieldName.equalsIgnoreCase(Fields.TaxPeriodParam2))
            return taxPeriodParam2;
        if (fieldName.equalsIgnoreCase(Fields.TaxPeriodParam3))
            return taxPeriodParam3;
        if (fieldName.equalsIgnoreCase(Fields.DocNumParam1))
            return docNumParam1;
        if (fieldName.equalsIgnoreCase(Fields.DocNumParam2))
            return docNumParam2;
        if (fieldName.equalsIgnoreCase(Fields.DocDateParam1))
            return docDateParam1;
        if (fieldName.equalsIgnoreCase(Fields.DocDateParam2))
            return docDateParam2;
        if (fieldName.equalsIgnoreCase(Fields.DocDateParam3))
            return docDateParam3;
        if (fieldName.equalsIgnoreCase(Fields.PayTypeParam))
            return payTypeParam;
        if (fieldName.equalsIgnoreCase(Fields.SendTypeCode))
            return sendTypeCode;

        // Fraud and acceptance values are primitives and always produce digits, e.g. accepted 1
        // gives "1".
        if (fieldName.equalsIgnoreCase(Fields.CheckedFraud))
            return Integer.toString(checkedFraud);
        if (fieldName.equalsIgnoreCase(Fields.Accepted))
            return Integer.toString(accepted);
        if (fieldName.equalsIgnoreCase(Fields.DateTimeAccept))
            return Long.toString(dateTimeAccept);
        if (fieldName.equalsIgnoreCase(Fields.AcceptType))
            return Integer.toString(acceptType);
        if (fieldName.equalsIgnoreCase(Fields.AcceptComment))
            return acceptComment;

        // The VAT settings follow the same null-to-empty rule as NDS.
        if (fieldName.equalsIgnoreCase(Fields.NDSCalculationType))
            return ndsCalculationType != null ? Integer.toString(ndsCalculationType) : "";
        if (fieldName.equalsIgnoreCase(Fields.NDSPercent))
            return ndsPercent != null ? Double.toString(ndsPercent) : "";
        if (fieldName.equalsIgnoreCase(Fields.CodeUIP))
            return codeUIP;
        // Integer.toString unboxes fixINFO, so a null value cannot be read by name.
        if (fieldName.equalsIgnoreCase(Fields.FIXINFO))
            return Integer.toString(fixINFO);
        if (fieldName.equalsIgnoreCase(Fields.Ground))
            return ground;
        if (fieldName.equalsIgnoreCase(Fields.NDSSystemName))
            return ndsSystemName;
        if (fieldName.equalsIgnoreCase(Fields.OperCode))
            return operCode;
        if (fieldName.equalsIgnoreCase(Fields.TrafficLightColor))
            return trafficLightColor;
        if (fieldName.equalsIgnoreCase(Fields.TrafficLightDescription))
            return trafficLightDescription;
        if (fieldName.equalsIgnoreCase(Fields.Reserv23))
            return reserv23;
        if (fieldName.equalsIgnoreCase(Fields.IncomeTypeCode))
            return incomeTypeCode;
        if (fieldName.equalsIgnoreCase(Fields.Phone))
            return phone;
        if (fieldName.equalsIgnoreCase(Fields.Email))
            return email;
        if (fieldName.equalsIgnoreCase(Fields.Error))
            return error;
        // Names not matched above fall through to the base class, including PaymentType,
        // MassPayment and NDSTemplate, which have attributes here but no branch.
        return super.getStrValueByFieldName(fieldName);
    }

    @Override
    public boolean setValueByFieldName(String fieldName, Object value) {
        // The base class gets the first chance; when it reports true this method returns true at
        // once and leaves the attribute untouched.
        boolean result = super.setValueByFieldName(fieldName, value);
        if (result) return result;

        // Otherwise the meta-field is looked up by the given name; the switch below then reads the
        // meta-field's current value, not the value argument, which this path never uses.
        BaseAbstractField field = this.getMetaFieldByName(fieldName);

        // если полей нет, нам тут делать нечего - выходим
        if (field == null)
            return false;

        // значение мета-поля копируется в атрибут; результат при этом остается false
        switch (fieldName) {
            // Primitive targets such as accepted unbox the cast value, so the meta-field must hold
            // a non-null Integer; a Long or String there throws ClassCastException.
            case Fields.Accepted:
                accepted = (Integer) field.getValue();
                break;
            case Fields.PaymentUrgent:
                paymentUrgent = (String) field.getValue();
                break;
            case Fields.NDSSystemName:
                ndsSystemName = (String) field.getValue();
                break;
            case Fields.CodeUIP:
                codeUIP = (String) field.getValue();
                break;
            case Fields.OrderPayer:
                orderPayer = (String) field.getValue();
                break;
            case Fields.PayerINNFromQR:
                payerINNFromQR = (String) field.getValue();
                break;
            case Fields.ReceiverAccount:
                receiverAccount = (String) field.getValue();
                break;
            // A null percent becomes 0.0, so after this branch ndsPercent is not null.
            case Fields.NDSPercent:
                ndsPercent = field.getValue() != null ? (Double) field.getValue() : 0.0;
                break;
            case Fields.ReceiverPlace:
                receiverPlace = (String) field.getValue();
                break;
            case Fields.IncomeTypeCode:
                incomeTypeCode = (String) field.getValue();
                break;
            case Fields.DocNumParam1:
                docNumParam1 = (String) field.getValue();
                break;
            case Fields.DocNumParam2:
                docNumParam2 = (String) field.getValue();
                break;
            // TemplateName writes the inherited attribute.
            case Fields.TemplateName:
                templateName = (String) field.getValue();
                break;
            case Fields.PayerBankName:
                payerBankName = (String) field.getValue();
                break;
            case Fields.PayerBankType:
                payerBankType = (String) field.getValue();
                break;
            case Fields.MassPayment:
                massPayment = (Integer) field.getValue();
                break;
            case Fields.Receiver:
                receiver = (String) field.getValue();
                break;
            case Fields.OrderReceiverAccount:
                orderReceiverAccount = (String) field.getValue();
                break;
            case Fields.DocDateParam1:
                docDateParam1 = (String) field.getValue();
                break;
            case Fields.DocDateParam2:
                docDateParam2 = (String) field.getValue();
                break;
            case Fields.DocDateParam3:
                docDateParam3 = (String) field.getValue();
                break;
            case Fields.PayTypeParam:
                payTypeParam = (String) field.getValue();
                break;
            case Fields.TaxPeriodParam1:
                taxPeriodParam1 = (String) field.getValue();
                break;
            case Fields.TaxPeriodParam2:
                taxPeriodParam2 = (String) field.getValue();
                break;
            case Fields.TaxPeriodParam3:
                taxPeriodParam3 = (String) field.getValue();
                break;
            case Fields.OperCode:
                operCode = (String) field.getValue();
                break;
            case Fields.OperType:
                operType = (String) field.getValue();
                break;
            case Fields.ReceiverBIC:
                receiverBIC = (String) field.getValue();
                break;
            case Fields.ReceiverINN:
                receiverINN = (String) field.getValue();
                break;
            case Fields.ReceiverKPP:
                receiverKPP = (String) field.getValue();
                break;
            case Fields.OrderPayerAccount:
                orderPayerAccount = (String) field.getValue();
                break;
            case Fields.ReceiverBankName:
                receiverBankName = (String) field.getValue();
                break;
            case Fields.ReceiverBankType:
                receiverBankType = (String) field.getValue();
                break;
            case Fields.Reserv23:
                reserv23 = (String) field.getValue();
                break;
            case Fields.NDSCalculationType:
                // ndsCalculationType is a boxed Integer, so a null meta value is kept as null here
                // rather than throwing.
                ndsCalculationType = (Integer) field.getValue();
                break;
            case Fields.FIXINFO:
                // fixINFO likewise accepts null here, though the later unboxing in
                // getStrValueByFieldName and writeToParcel does not.
                fixINFO = (Integer) field.getValue();
                break;
            case Fields.SendTypeCode:
                sendTypeCode = (String) field.getValue();
                break;
            case Fields.NDS:
                // NDS follows the same rule as the percent: null in the meta-field becomes 0.0, so
                // this path never leaves nds null.
                nds = field.getValue() != null ? (Double) field.getValue() : 0.0;
                break;
            case Fields.PayerPlaceType:
                payerPlaceType = (String) field.getValue();
                break;
            case Fields.Email:
                email = (String) field.getValue();
                break;
            case Fields.Error:
                error = (String) field.getValue();
                break;
            case Fields.Payer:
                payer = (String) field.getValue();
                break;
            case Fields.Phone:
                phone = (String) field.getValue();
                break;
            case Fields.PaymentType:
                paymentType = (Integer) field.getValue();
                break;
            case Fields.NDSTemplate:
                ndsTemplate = (String) field.getValue();
                break;
            case Fields.KNFCode:
                knfCode = (String) field.getValue();
                break;
            case Fields.AcceptComment:
                acceptComment = (String) field.getValue();
                break;
            case Fields.PayGrndParam:
                payGrndParam = (String) field.getValue();
                break;
            case Fields.PayerCorrAccount:
                payerCorrAccount = (String) field.getValue();
                break;
            // dateTimeAccept is a primitive long, so the meta value must be a non-null Long; a 0
            // stored as Integer would fail the cast.
            case Fields.DateTimeAccept:
                dateTimeAccept = (Long) field.getValue();
                break;
            case Fields.TrafficLightColor:
                trafficLightColor = (String) field.getValue();
                break;
            case Fields.TrafficLightDescription:
                trafficLightDescription = (String) field.getValue();
                break;
            case Fields.PayerAccount:
                payerAccount = (String) field.getValue();
                break;
            case Fields.AcceptType:
                acceptType = (Integer) field.getValue();
                break;
            case Fields.CheckedFraud:
                checkedFraud = (Integer) field.getValue();
                break;
            case Fields.OKATOcode:
                okatoCode = (String) field.getValue();
                break;
            case Fields.PayerPlace:
                payerPlace = (String) field.getValue();
                break;
            case Fields.ReceiverPropertyType:
                receiverPropertyType = (String) field.getValue();
                break;
            case Fields.CBCcode:
                cbcCode = (String) field.getValue();
                break;
            case Fields.SendType:
                sendType = (String) field.getValue();
                break;
            case Fields.PayerPropertyType:
                payerPropertyType = (String) field.getValue();
                break;
            case Fields.Stat1256:
                stat1256 = (String) field.getValue();
                break;
            // payUntil is a boxed Long, so null passes through unchanged.
            case Fields.PayUntil:
                payUntil = (Long) field.getValue();
                break;
            case Fields.PayerBIC:
                payerBIC = (String) field.getValue();
                break;
            case Fields.PayerINN:
                payerINN = (String) field.getValue();
                break;
            case Fields.PayerKPP:
                payerKPP = (String) field.getValue();
                break;
            case Fields.ReceiverCorrAccount:
                receiverCorrAccount = (String) field.getValue();
                break;
            case Fields.OrderReceiver:
                orderReceiver = (String) field.getValue();
                break;
            // The bare "Amount" label must match the literal used in setAmount; a null amount
            // becomes 0.0 because the attribute is primitive.
            case "Amount":
                amount = field.getValue() != null ? (Double) field.getValue() : 0.0;
                break;
            case Fields.ReceiverPlaceType:
                receiverPlaceType = (String) field.getValue();
                break;
            case Fields.Ground:
                ground = (String) field.getValue();
                break;
            // Unknown names set result to false explicitly, though it is already false on every
            // path that reaches the switch.
            default:
                result = false;
        }

        // Callers therefore cannot use the result to tell whether a switch branch ran.
        return result;
    }

    public String getTrafficLightColor() {
        return trafficLightColor;
    }

    public String getTrafficLightDescription() {
        return trafficLightDescription;
    }

    public String getOperCode() {
        return operCode;
    }

    /**
     * Returns the attribute, which reflects the meta-field value whenever the base call in
     * setPayer returned false.
     */
    public String getPayer() {
        return payer;
    }

    public String getPayerINN() {
        return payerINN;
    }

    public int getCheckedFraud() {
        return checkedFraud;
    }

    /**
     * Возвращает значение ИНН из QR-кода (для документов, созданных на основе QR-кода)
     *
     * @return ИНН плательщика из QR-кода
     */
    public String getPayerINNFromQR() {
        return payerINNFromQR;
    }

    public String getPayerAccount() {
        return payerAccount;
    }

    public String getPayerBIC() {
        return payerBIC;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverINN() {
        return receiverINN;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public String getReceiverBIC() {
        return receiverBIC;
    }

    public String getReceiverBankName() {
        return receiverBankName;
    }

    /**
     * Never null; 0.0 on a fresh order.
     */
    public double getAmount() {
        return amount;
    }

    public String getCBCcode() {
        return cbcCode;
    }

    /**
     * May be null; callers that unbox it must check first.
     */
    public Double getNDS() {
        return nds;
    }

    public String getPayerPropertyType() {
        return payerPropertyType;
    }

    public String getOrderPayer() {
        return orderPayer;
    }

    public String getPayerKPP() {
        return payerKPP;
    }

    public String getOrderPayerAccount() {
        return orderPayerAccount;
    }

    public String getPayerCorrAccount() {
        return payerCorrAccount;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPayerBankType() {
        return payerBankType;
    }

    public String getPayerPlace() {
        return payerPlace;
    }

    public String getPayerPlaceType() {
        return payerPlaceType;
    }

    public String getReceiverPropertyType() {
        return receiverPropertyType;
    }

    public String getOrderReceiver() {
        return orderReceiver;
    }

    public String getOrderReceiverAccount() {
        return orderReceiverAccount;
    }

    public String getReceiverCorrAccount() {
        return receiverCorrAccount;
    }

    public String getReceiverBankType() {
        return receiverBankType;
    }

    public String getReceiverPlace() {
        return receiverPlace;
    }

    public String getReceiverPlaceType() {
        return receiverPlaceType;
    }

    public String getPaymentUrgent() {
        return paymentUrgent;
    }

    /**
     * Pattern shared by every setter here: the attribute is assigned first, then
     * setValueByFieldName is called with the same name. If the base class does not claim the name
     * and the meta-field exists, the switch copies the meta-field's value back over the attribute
     * just set; the boolean result is ignored.
     */
    public void setError(String error) {
        this.error = error;
        this.setValueByFieldName(Fields.Error, error);
    }

    public String getError() {
        return error;
    }

    /**
     * May be null, for example after copying or unparceling an order whose payUntil was null.
     */
    public Long getPayUntil() {
        return payUntil;
    }

    public String getOperType() {
        return operType;
    }

    public String getSendType() {
        return sendType;
    }

    public String getKNFCode() {
        return knfCode;
    }

    public String getReceiverKPP() {
        return receiverKPP;
    }

    public String getStat1256() {
        return stat1256;
    }

    public String getOkatoCode() {
        return okatoCode;
    }

    public String getPayGrndParam() {
        return payGrndParam;
    }

    public String getTaxPeriodParam1() {
        return taxPeriodParam1;
    }

    public String getTaxPeriodParam2() {
        return taxPeriodParam2;
    }

    public String getTaxPeriodParam3() {
        return taxPeriodParam3;
    }

    public String getDocNumParam1() {
        return docNumParam1;
    }

    public String getDocNumParam2() {
        return docNumParam2;
    }

    public String getDocDateParam1() {
        return docDateParam1;
    }

    public String getDocDateParam2() {
        return docDateParam2;
    }

    public String getDocDateParam3() {
        return docDateParam3;
    }

    public String getPayTypeParam() {
        return payTypeParam;
    }

    public String getSendTypeCode() {
        return sendTypeCode;
    }

    public long getDateTimeAccept() {
        return dateTimeAccept;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public String getAcceptComment() {
        return acceptComment;
    }

    /**
     * Null is possible; a fresh order returns 4.
     */
    public Integer getNDSCalculationType() {
        return ndsCalculationType;
    }

    public Double getNDSPercent() {
        return ndsPercent;
    }

    public String getCodeUIP() {
        return codeUIP;
    }

    /**
     * Boxed and possibly null; the copy constructor unboxes the result.
     */
    public Integer getFIXINFO() {
        return fixINFO;
    }

    public String getGround() {
        return ground;
    }

    public String getNDSSystemName() {
        return ndsSystemName;
    }

    public int getAccepted() {
        return accepted;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public int getMassPayment() {
        return massPayment;
    }

    /**
     * Read only through this getter, the copy constructor and the parcel; no name-based lookup in
     * this class returns it.
     */
    public String getNDSTemplate() {
        return ndsTemplate;
    }

    public String getReserv23() {
        return reserv23;
    }

    public String getIncomeTypeCode() {
        return incomeTypeCode;
    }

    /**
     * Returns the stored phone even when the export blanks it because DoNotifyContractor is not
     * "1".
     */
    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setTrafficLightColor(String trafficLightColor) {
        this.trafficLightColor = trafficLightColor;
        this.setValueByFieldName(Fields.TrafficLightColor, trafficLightColor);
    }

    public void setTrafficLightDescription(String trafficLightDescription) {
        this.trafficLightDescription = trafficLightDescription;
        this.setValueByFieldName(Fields.TrafficLightDescription, trafficLightDescription);
    }

    public void setOperCode(String operCode) {
        this.operCode = operCode;
        this.setValueByFieldName(Fields.OperCode, operCode);
    }

    /**
     * The int is boxed to Integer, matching the Integer cast used when the switch reads the
     * meta-field back.
     */
    public void setCheckedFraud(int isFraud) {
        this.checkedFraud = isFraud;
        this.setValueByFieldName(Fields.CheckedFraud, isFraud);
    }

    public void setPayer(String payer) {
        this.payer = payer;
        this.setValueByFieldName(Fields.Payer, payer);
    }

    public void setPayerINN(String payerINN) {
        this.payerINN = payerINN;
        this.setValueByFieldName(Fields.PayerINN, payerINN);
    }

    /**
     * Устанавливает значение поля ИНН из QR-кода
     *
     * @param payerINNFromQR ИНН плательщика из QR-кода
     */
    public void setPayerINNFromQR(String payerINNFromQR) {
        this.payerINNFromQR = payerINNFromQR;
        this.setValueByFieldName(Fields.PayerINNFromQR, payerINNFromQR);
    }

    public void setPayerAccount(String payerAccount) {
        this.payerAccount = payerAccount;
        this.setValueByFieldName(Fields.PayerAccount, payerAccount);
    }

    public void setPayerBIC(String payerBIC) {
        this.payerBIC = payerBIC;
        this.setValueByFieldName(Fields.PayerBIC, payerBIC);
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
        this.setValueByFieldName(Fields.Receiver, receiver);
    }

    public void setReceiverINN(String receiverINN) {
        this.receiverINN = receiverINN;
        this.setValueByFieldName(Fields.ReceiverINN, receiverINN);
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
        this.setValueByFieldName(Fields.ReceiverAccount, receiverAccount);
    }

    public void setReceiverBIC(String receiverBIC) {
        this.receiverBIC = receiverBIC;
        this.setValueByFieldName(Fields.ReceiverBIC, receiverBIC);
    }

    public void setReceiverBankName(String receiverBankName) {
        this.receiverBankName = receiverBankName;
        this.setValueByFieldName(Fields.ReceiverBankName, receiverBankName);
    }

    /**
     * The double is boxed to Double for setValueByFieldName; the name is the literal "Amount"
     * rather than a Fields constant.
     */
    public void setAmount(double amount) {
        this.amount = amount;
        this.setValueByFieldName("Amount", amount);
    }

    public void setCBCcode(String cbcCode) {
        this.cbcCode = cbcCode;
        this.setValueByFieldName(Fields.CBCcode, cbcCode);
    }

    /**
     * Accepts null; through the switch a null meta value would become 0.0.
     */
    public void setNDS(Double nds) {
        this.nds = nds;
        this.setValueByFieldName(Fields.NDS, nds);
    }

    public void setPayerPropertyType(String payerPropertyType) {
        this.payerPropertyType = payerPropertyType;
        this.setValueByFieldName(Fields.PayerPropertyType, payerPropertyType);
    }

    public void setOrderPayer(String orderPayer) {
        this.orderPayer = orderPayer;
        this.setValueByFieldName(Fields.OrderPayer, orderPayer);
    }

    public void setPayerKPP(String payerKPP) {
        this.payerKPP = payerKPP;
        this.setValueByFieldName(Fields.PayerKPP, payerKPP);
    }

    public void setOrderPayerAccount(String orderPayerAccount) {
        this.orderPayerAccount = orderPayerAccount;
        this.setValueByFieldName(Fields.OrderPayerAccount, orderPayerAccount);
    }

    public void setPayerCorrAccount(String payerCorrAccount) {
        this.payerCorrAccount = payerCorrAccount;
        this.setValueByFieldName(Fields.PayerCorrAccount, payerCorrAccount);
    }

    public void setPayerBankName(String payerBankName) {
        this.payerBankName = payerBankName;
        this.setValueByFieldName(Fields.PayerBankName, payerBankName);
    }

    public void setPayerBankType(String payerBankType) {
        this.payerBankType = payerBankType;
        this.setValueByFieldName(Fields.PayerBankType, payerBankType);
    }

    public void setPayerPlace(String payerPlace) {
        this.payerPlace = payerPlace;
        this.setValueByFieldName(Fields.PayerPlace, payerPlace);
    }

    public void setPayerPlaceType(String payerPlaceType) {
        this.payerPlaceType = payerPlaceType;
        this.setValueByFieldName(Fields.PayerPlaceType, payerPlaceType);
    }

    public void setReceiverPropertyType(String receiverPropertyType) {
        this.receiverPropertyType = receiverPropertyType;
        this.setValueByFieldName(Fields.ReceiverPropertyType, receiverPropertyType);
    }

    public void setOrderReceiver(String orderReceiver) {
        this.orderReceiver = orderReceiver;
        this.setValueByFieldName(Fields.OrderReceiver, orderReceiver);
    }

    public void setOrderReceiverAccount(String orderReceiverAccount) {
        this.orderReceiverAccount = orderReceiverAccount;
        this.setValueByFieldName(Fields.OrderReceiverAccount, orderReceiverAccount);
    }

    public void setReceiverCorrAccount(String receiverCorrAccount) {
        this.receiverCorrAccount = receiverCorrAccount;
        this.setValueByFieldName(Fields.ReceiverCorrAccount, receiverCorrAccount);
    }

    public void setReceiverBankType(String receiverBankType) {
        this.receiverBankType = receiverBankType;
        this.setValueByFieldName(Fields.ReceiverBankType, receiverBankType);
    }

    public void setReceiverPlace(String receiverPlace) {
        this.receiverPlace = receiverPlace;
        this.setValueByFieldName(Fields.ReceiverPlace, receiverPlace);
    }

    public void setReceiverPlaceType(String receiverPlaceType) {
        this.receiverPlaceType = receiverPlaceType;
        this.setValueByFieldName(Fields.ReceiverPlaceType, receiverPlaceType);
    }

    public void setPaymentUrgent(String paymentUrgent) {
        this.paymentUrgent = paymentUrgent;
        this.setValueByFieldName(Fields.PaymentUrgent, paymentUrgent);
    }

    /**
     * Takes a boxed Long, so callers can pass null; the constructors pass 0L or the source value.
     */
    public void setPayUntil(Long payUntil) {
        this.payUntil = payUntil;
        this.setValueByFieldName(Fields.PayUntil, payUntil);
    }

    public void setOperType(String operType) {
        this.operType = operType;
        this.setValueByFieldName(Fields.OperType, operType);
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
        this.setValueByFieldName(Fields.SendType, sendType);
    }

    public void setKNFCode(String knfCode) {
        this.knfCode = knfCode;
        this.setValueByFieldName(Fields.KNFCode, knfCode);
    }

    public void setReceiverKPP(String receiverKPP) {
        this.receiverKPP = receiverKPP;
        this.setValueByFieldName(Fields.ReceiverKPP, receiverKPP);
    }

    public void setStat1256(String stat1256) {
        this.stat1256 = stat1256;
        this.setValueByFieldName(Fields.Stat1256, stat1256);
    }

    public void setOkatoCode(String okatoCode) {
        this.okatoCode = okatoCode;
        this.setValueByFieldName(Fields.OKATOcode, okatoCode);
    }

    public void setPayGrndParam(String payGrndParam) {
        this.payGrndParam = payGrndParam;
        this.setValueByFieldName(Fields.PayGrndParam, payGrndParam);
    }

    public void setTaxPeriodParam1(String taxPeriodParam1) {
        this.taxPeriodParam1 = taxPeriodParam1;
        this.setValueByFieldName(Fields.TaxPeriodParam1, taxPeriodParam1);
    }

    public void setTaxPeriodParam2(String taxPeriodParam2) {
        this.taxPeriodParam2 = taxPeriodParam2;
        this.setValueByFieldName(Fields.TaxPeriodParam2, taxPeriodParam2);
    }

    public void setTaxPeriodParam3(String taxPeriodParam3) {
        this.taxPeriodParam3 = taxPeriodParam3;
        this.setValueByFieldName(Fields.TaxPeriodParam3, taxPeriodParam3);
    }

    public void setDocNumParam1(String docNumParam1) {
        this.docNumParam1 = docNumParam1;
        this.setValueByFieldName(Fields.DocNumParam1, docNumParam1);
    }

    public void setDocNumParam2(String docNumParam2) {
        this.docNumParam2 = docNumParam2;
        this.setValueByFieldName(Fields.DocNumParam2, docNumParam2);
    }

    public void setDocDateParam1(String docDateParam1) {
        this.docDateParam1 = docDateParam1;
        this.setValueByFieldName(Fields.DocDateParam1, docDateParam1);
    }

    public void setDocDateParam2(String docDateParam2) {
        this.docDateParam2 = docDateParam2;
        this.setValueByFieldName(Fields.DocDateParam2, docDateParam2);
    }

    public void setDocDateParam3(String docDateParam3) {
        this.docDateParam3 = docDateParam3;
        this.setValueByFieldName(Fields.DocDateParam3, docDateParam3);
    }

    public void setPayTypeParam(String payTypeParam) {
        this.payTypeParam = payTypeParam;
        this.setValueByFieldName(Fields.PayTypeParam, payTypeParam);
    }

    public void setSendTypeCode(String sendTypeCode) {
        this.sendTypeCode = sendTypeCode;
        this.setValueByFieldName(Fields.SendTypeCode, sendTypeCode);
    }

    /**
     * The long boxes to Long, which is what the DateTimeAccept case casts to.
     */
    public void setDateTimeAccept(long dateTimeAccept) {
        this.dateTimeAccept = dateTimeAccept;
        this.setValueByFieldName(Fields.DateTimeAccept, dateTimeAccept);
    }

    public void setAcceptType(int acceptType) {
        this.acceptType = acceptType;
        this.setValueByFieldName(Fields.AcceptType, acceptType);
    }

    public void setAcceptComment(String acceptComment) {
        this.acceptComment = acceptComment;
        this.setValueByFieldName(Fields.AcceptComment, acceptComment);
    }

    public void setNDSCalculationType(Integer ndsCalculationType) {
        this.ndsCalculationType = ndsCalculationType;
        this.setValueByFieldName(Fields.NDSCalculationType, ndsCalculationType);
    }

    public void setNDSPercent(Double ndsPercent) {
        this.ndsPercent = ndsPercent;
        this.setValueByFieldName(Fields.NDSPercent, ndsPercent);
    }

    public void setCodeUIP(String codeUIP) {
        this.codeUIP = codeUIP;
        this.setValueByFieldName(Fields.CodeUIP, codeUIP);
    }

    /**
     * Accepts null, but a null stored here makes the later Integer.toString and writeInt calls
     * fail.
     */
    public void setFIXINFO(Integer fixINFO) {
        this.fixINFO = fixINFO;
        this.setValueByFieldName(Fields.FIXINFO, fixINFO);
    }

    public void setGround(String ground) {
        this.ground = ground;
        this.setValueByFieldName(Fields.Ground, ground);
    }

    public void setNDSSystemName(String ndsSystemName) {
        this.ndsSystemName = ndsSystemName;
        this.setValueByFieldName(Fields.NDSSystemName, ndsSystemName);
    }

    /**
     * The int boxes to Integer, matching the cast in the Accepted case.
     */
    public void setAccepted(int accepted) {
        this.accepted = accepted;
        this.setValueByFieldName(Fields.Accepted, accepted);
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
        this.setValueByFieldName(Fields.PaymentType, paymentType);
    }

    public void setMassPayment(int massPayment) {
        this.massPayment = massPayment;
        this.setValueByFieldName(Fields.MassPayment, massPayment);
    }

    /**
     * The parameter name differs from the attribute; the stored value is the NDS template string.
     */
    public void setNDSTemplate(String newTemplate) {
        this.ndsTemplate = newTemplate;
        this.setValueByFieldName(Fields.NDSTemplate, newTemplate);
    }

    public void setReserv23(String reserv23) {
        this.reserv23 = reserv23;
        this.setValueByFieldName(Fields.Reserv23, reserv23);
    }

    public void setIncomeTypeCode(String incomeTypeCode) {
        this.incomeTypeCode = incomeTypeCode;
        this.setValueByFieldName(Fields.IncomeTypeCode, incomeTypeCode);
    }

    /**
     * Storing a phone does not export it; fillXMLByDoc also requires DoNotifyContractor to be "1".
     */
    public void setPhone(String phone) {
        this.phone = phone;
        this.setValueByFieldName(Fields.Phone, phone);
    }

    public void setEmail(String email) {
        this.email = email;
        this.setValueByFieldName(Fields.Email, email);
    }


    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base class writes its part first; the Parcel constructor calls super(parcel) first,
        // so both halves line up.
        super.writeToParcel(parcel, i);

        // From here on every write must match a read at the same position in the Parcel
        // constructor; inserting, removing or reordering one shifts every later value and corrupts
        // the rest.
        parcel.writeString(payer);
        parcel.writeString(payerINN);
        parcel.writeString(payerINNFromQR);
        parcel.writeString(payerAccount);
        parcel.writeString(payerBIC);

        parcel.writeString(receiver);
        parcel.writeString(receiverINN);
        parcel.writeString(receiverAccount);
        parcel.writeString(receiverBIC);
        parcel.writeString(receiverBankName);

        // amount is a raw double between the receiver strings and cbcCode; the reader uses
        // readDouble at the same spot.
        parcel.writeDouble(amount);
        parcel.writeString(cbcCode);
        // templateName is the inherited attribute, written here and read back at the same
        // position.
        parcel.writeString(templateName);
        parcel.writeValue(nds); // используем writeValue т.к. значения может не быть (null)

        parcel.writeString(payerPropertyType);
        parcel.writeString(orderPayer);
        parcel.writeString(payerKPP);
        parcel.writeString(orderPayerAccount);
        parcel.writeString(payerCorrAccount);
        parcel.writeString(payerBankName);
        parcel.writeString(payerBankType);
        parcel.writeString(payerPlace);
        parcel.writeString(payerPlaceType);
        parcel.writeString(receiverPropertyType);
        parcel.writeString(orderReceiver);
        parcel.writeString(orderReceiverAccount);
        parcel.writeString(receiverCorrAccount);
        parcel.writeString(receiverBankType);
        parcel.writeString(receiverPlace);
        parcel.writeString(receiverPlaceType);
        parcel.writeString(paymentUrgent);

        parcel.writeString(operType);
        parcel.writeString(sendType);
        parcel.writeString(knfCode);
        parcel.writeString(receiverKPP);
        parcel.writeString(stat1256);
        parcel.writeString(okatoCode);
        parcel.writeString(payGrndParam);
        parcel.writeString(taxPeriodParam1);
        parcel.writeString(taxPeriodParam2);
        parcel.writeString(taxPeriodParam3);
        parcel.writeString(docNumParam1);
        parcel.writeString(docNumParam2);
        parcel.writeString(docDateParam1);
        parcel.writeString(docDateParam2);
        parcel.writeString(docDateParam3);
        parcel.writeString(payTypeParam);
        // Primitives use typed writes: the ints and the long below each take a fixed slot with no
        // null marker.
        parcel.writeInt(checkedFraud);
        parcel.writeInt(accepted);
        parcel.writeLong(dateTimeAccept);
        parcel.writeInt(acceptType);
        parcel.writeString(acceptComment);
        parcel.writeString(codeUIP);
        // writeInt unboxes fixINFO, so a null FIXINFO cannot be parceled.
        parcel.writeInt(fixINFO);
        // payUntil uses writeValue, which records a type tag and so can carry null, matching
        // readValue in the constructor.
        parcel.writeValue(payUntil);
        parcel.writeString(sendTypeCode);

        // Both VAT settings also go through writeValue so a null survives the round trip.
        parcel.writeValue(ndsCalculationType);
        parcel.writeValue(ndsPercent);
        parcel.writeString(ground);
        parcel.writeString(ndsSystemName);
        parcel.writeInt(paymentType);
        parcel.writeInt(massPayment);
        parcel.writeString(ndsTemplate);
        parcel.writeString(operCode);
        parcel.writeString(trafficLightColor);
        parcel.writeString(trafficLightDescription);
        parcel.writeString(reserv23);
        parcel.writeString(incomeTypeCode);
        parcel.writeString(phone);
        parcel.writeString(email);
        // error is the final value; anything added must be appended at the same place in both
        // methods.
        parcel.writeString(error);
    }

    /**
     * Rebuilds an order from a Parcel for CREATOR. It assigns attributes directly instead of
     * calling setters and does not call initStructure, so no setValueByFieldName runs and this
     * constructor puts no values into meta-fields.
     */
    private PaymentOrder(Parcel parcel) {
        // super(parcel) consumes the base part first, so the reads below start where
        // writeToParcel's own part began.
        super(parcel);

        payer = parcel.readString();
        payerINN = parcel.readString();
        payerINNFromQR = parcel.readString();
        payerAccount = parcel.readString();
        payerBIC = parcel.readString();

        receiver = parcel.readString();
        receiverINN = parcel.readString();
        receiverAccount = parcel.readString();
        receiverBIC = parcel.readString();
        receiverBankName = parcel.readString();

        amount = parcel.readDouble();
        cbcCode = parcel.readString();
        templateName = parcel.readString();
        // readValue returns null or a boxed Double, whichever writeValue recorded; the class
        // loader argument is the one readValue takes.
        nds = (Double) parcel.readValue(Double.class.getClassLoader());

        payerPropertyType = parcel.readString();
        orderPayer = parcel.readString();
        payerKPP = parcel.readString();
        orderPayerAccount = parcel.readString();
        payerCorrAccount = parcel.readString();
        payerBankName = parcel.readString();
        payerBankType = parcel.readString();
        payerPlace = parcel.readString();
        payerPlaceType = parcel.readString();
        receiverPropertyType = parcel.readString();
        orderReceiver = parcel.readString();
        orderReceiverAccount = parcel.readString();
        receiverCorrAccount = parcel.readString();
        receiverBankType = parcel.readString();
        receiverPlace = parcel.readString();
        receiverPlaceType = parcel.readString();
        paymentUrgent = parcel.readString();

        operType = parcel.readString();
        sendType = parcel.readString();
        knfCode = parcel.readString();
        receiverKPP = parcel.readString();
        stat1256 = parcel.readString();
        okatoCode = parcel.readString();
        payGrndParam = parcel.readString();
        taxPeriodParam1 = parcel.readString();
        taxPeriodParam2 = parcel.readString();
        taxPeriodParam3 = parcel.readString();
        docNumParam1 = parcel.readString();
        docNumParam2 = parcel.readString();
        docDateParam1 = parcel.readString();
        docDateParam2 = parcel.readString();
        docDateParam3 = parcel.readString();
        payTypeParam = parcel.readString();
        checkedFraud = parcel.readInt();
        accepted = parcel.readInt();
        dateTimeAccept = parcel.readLong();
        acceptType = parcel.readInt();
        acceptComment = parcel.readString();
        codeUIP = parcel.readString();
        // readInt autoboxes into the Integer field, so after unparceling fixINFO is not null.
        fixINFO = parcel.readInt();
        // payUntil comes back as null when it was written as null.
        payUntil = (Long) parcel.readValue(Long.class.getClassLoader());
        sendTypeCode = parcel.readString();
        ndsCalculationType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        ndsPercent = (Double) parcel.readValue(Double.class.getClassLoader());
        ground = parcel.readString();
        ndsSystemName = parcel.readString();
        paymentType = parcel.readInt();
        massPayment = parcel.readInt();
        ndsTemplate = parcel.readString();
        operCode = parcel.readString();
        trafficLightColor = parcel.readString();
        trafficLightDescription = parcel.readString();
        reserv23 = parcel.readString();
        incomeTypeCode = parcel.readString();
        phone = parcel.readString();
        email = parcel.readString();
        // Last read, matching the last write.
        error = parcel.readString();

    }

    /**
     * Android looks up this static CREATOR field to unparcel PaymentOrder objects, so its name and
     * type must stay as they are.
     */
    public static final Parcelable.Creator<PaymentOrder> CREATOR = new Parcelable.Creator<PaymentOrder>() {
        public PaymentOrder createFromParcel(Parcel parcel) {
            // Delegates to the private constructor, the only way outside code gets an order back
            // from a Parcel.
            return new PaymentOrder(parcel);
        }

        public PaymentOrder[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when Android unparcels arrays
            // of orders.
            return new PaymentOrder[size];
        }
    };

}
