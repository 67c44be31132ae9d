/*
 * Turns a corporate card issue petition's named field values into XML children of a
 * caller-supplied root element, and lets Android rebuild the petition from a Parcel. fillXMLByDoc
 * drives the output: header keys, then addSign, then main card data, holder details, identity
 * documents, the registration address, the residence address only when the addresses differ,
 * contacts, flags, attachments and limits, each section through its private helper. DOM
 * appendChild adds to the end, so the child order in the XML is exactly the call order. Values
 * come from the inherited name-keyed store, using the key strings in Fields; the no-argument
 * constructor seeds defaults there.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds no instance fields; all petition data lives in the store inherited from CorpCardPetition
 * and is reached by key strings, so this class only fixes the key set, the XML layout and the
 * initial defaults.
 */
public class IssueCorpCardPetition extends CorpCardPetition {

    /**
     * Extending the parent's Fields lets inherited keys such as BankRecordID or Status be written
     * as Fields.X here, next to the keys declared below, through one class name.
     */
    public static final class Fields extends CorpCardPetition.Fields {
        /**
         * The private constructor keeps this a holder of constants; it is never instantiated.
         */
        private Fields() {
        }

        /**
         * Each constant's value is the lookup key in the field store, and the XML helpers pass the
         * same string on as the field name, so changing a value changes both the lookup and the
         * produced XML for that field.
         */
        public static final String IsDeliveryAddressRequired = "IsDeliveryAddressRequired";
        /**
         * Written as a plain string near the end of fillXMLByDoc, after the two flags.
         */
        public static final String PersonClientId = "PersonClientId";

        // Основные параметры заявки/карты
        public static final String BranchName = "BranchName";                          // Наименование подразделения
        public static final String OrgName = "OrgName";                                // Наименование организации на русском
        public static final String OrgINN = "OrgInn";                                  // ИНН организации
        public static final String OrgOKPO = "OrgOKPO";                                // ОКПО организации
        public static final String Additional = "Additional";                          // Дополнительно

        public static final String MainCard = "MainCard";                              // Основная карта
        public static final String MainCardId = "MainCardId";                          // Идентификатор основной карты
        public static final String MainCardNumber = "MainCardNumber";                  // Номер основной карты
        public static final String MainCardNumberMasked = "MainCardNumberMasked";      // Маскированный номер основной карты
        public static final String MainCardTypeName = "MainCardTypeName";              // Наименование типа основной карты
        public static final String IsUrgently = "IsUrgently";                          // Срока изготовления (1-Срочно, 0-Плановый)
        public static final String CardKindName = "CardKindName";                      // Наименование категории карты
        public static final String CardCurrencyCode = "CardCurrencyCode";              // Код валюты лицевого счета

        public static final String CardCurrencyIsoCode = "CardCurrencyIsoCode";        // Валюта счета (текст)
        public static final String PassWord = "PassWord";                              // Код ПИН-конверта
        public static final String Delivery = "Delivery";                              // Вариант получения карты (ТБ, ДО или курьер)
        public static final String DeliveryBranchId = "DeliveryBranchId";              // Идентификатор подразделения-получателя
        public static final String DeliveryBranchName = "DeliveryBranchName";          // Наименование подразделения получателя
        public static final String DeliveryId = "DeliveryId";                          // Идентификатор адреса доставки (ИД подразделения или адреса клиента)
        public static final String DeliveryAddressFull = "DeliveryAddressFull";        // Полный адрес доставки

        // Раздел "Информация о сотруднике"
        public static final String CardHolderName = "CardHolderName";                              // Имя
        public static final String CardHolderMiddleName = "CardHolderMiddleName";                  // Отчество
        public static final String CardHolderSurname = "CardHolderSurname";                        // Фамилия
        public static final String CardHolderNameFull = "CardHolderNameFull";                      // Полное имя на карту
        public static final String HolderBirthDate = "HolderBirthDate";                            // Дата рождения (Число, Дата)
        public static final String HolderBirthPlace = "HolderBirthPlace";                          // Место рождения (Город)
        public static final String CardHolderSGender = "CardHolderSGender";                        // Пол
        public static final String CardHolderSGenderDesc = "CardHolderSGenderDesc";                // текст
        public static final String CardHolderCountryBirth = "CardHolderCountryBirth";              // Страна рождения (костыль)
        public static final String HolderNationalityCode = "HolderNationalityCode";                // Код типа гражданства
        public static final String HolderNationalityIsoCode = "HolderNationalityIsoCode";          // Код типа гражданства
        public static final String HolderNationality = "HolderNationality";                        // Наименование типа гражданства
        public static final String HolderNationalityText = "HolderNationalityText";                // Наименование типа гражданства

        public static final String CurrencyText = "CurrencyText";

        // Раздел "Документ, удостоверяющий Личность"
        public static final String PersonalDocTypeId = "PersonalDocTypeId";                        // Идентификатор типа документа, удостоверяющего личность
        public static final String PersonalDocTypeName = "PersonalDocTypeName";                    // Тип документа, удостоверяющего личность

        public static final String DocumentGivenSerial = "DocumentGivenSerial";                    // Серия
        public static final String DocumentGivenNumber = "DocumentGivenNumber";                    // Номер
        public static final String DocumentGivenPlace = "DocumentGivenPlace";                      // Место выдачи
        public static final String DocumentGivenFrom = "DocumentGivenFrom";                        // Действителен с
        public static final String DocumentGivenTo = "DocumentGivenTo";                            // Действителен по
        public static final String DocumentGivenCode = "DocumentGivenCode";                        // Код подразделения

        public static final String MigrationCardSerial = "MigrationCardSerial";                    // Серия миграционной карты
        public static final String MigrationCardNumber = "MigrationCardNumber";                    // Номер миграционной карты
        public static final String MigrationCardFrom = "MigrationCardFrom";                        // Действителен с миграционной карты
        public static final String MigrationCardTo = "MigrationCardTo";                            // Действителен по миграционной карты

        // Реквизиты разрешения на проживание (РВП)/ дающего право на проживание
        public static final String DocStayRFId = "DocStayRFId";                                    // Тип РВП
        public static final String DocStayRFName = "DocStayRFName";                                // Текст РВП
        public static final String DocStayRFSerial = "DocStayRFSerial";                            // Серия РВП
        public static final String DocStayRFNumber = "DocStayRFNumber";                            // Номер РВП
        public static final String DocStayRFFrom = "DocStayRFFrom";                                // Действителен c РВП
        public static final String DocStayRFTo = "DocStayRFTo";                                    // Действителен по РВП

        // Адрес регистрации
        public static final String RegistrationCountryCode = "RegistrationCountryCode";            // Код страны
        public static final String RegistrationCountryIsoCode = "RegistrationCountryIsoCode";      // Код страны (ISO)
        public static final String RegistrationCountry = "RegistrationCountry";                    // Страна
        public static final String RegistrationCountryText = "RegistrationCountryText";            // Страна текст
        public static final String RegistrationSubject = "RegistrationSubject";                    // Регион
        public static final String RegistrationDistrict = "RegistrationDistrict";                  // Район
        public static final String RegistrationCity = "RegistrationCity";                          // Город
        public static final String RegistrationPlace = "RegistrationPlace";                        // Населенный пункт
        public static final String RegistrationStreet = "RegistrationStreet";                      // Улица
        public static final String RegistrationHouse = "RegistrationHouse";                        // Дом
        public static final String RegistrationBuilding = "RegistrationBuilding";                  // Строение
        public static final String RegistrationFlat = "RegistrationFlat";                          // Квартира
        public static final String RegistrationZipCode = "RegistrationZipCode";                    // Индекс
        public static final String RegistrationPhone = "RegistrationPhone";                        // Телефон
        public static final String RegistrationLivingDate = "RegistrationLivingDate";              // Дата прибытия

        // Адрес проживания
        public static final String ResidenceCountryCode = "ResidenceCountryCode";                  // Код страны
        public static final String ResidenceCountryIsoCode = "ResidenceCountryIsoCode";            // Код страны (ISO)
        public static final String ResidenceCountry = "ResidenceCountry";                          // Страна
        public static final String ResidenceCountryText = "ResidenceCountryText";                  // Страна текст
        public static final String ResidenceSubject = "ResidenceSubject";                          // Регион
        public static final String ResidenceDistrict = "ResidenceDistrict";                        // Район
        public static final String ResidenceCity = "ResidenceCity";                                // Город
        public static final String ResidencePlace = "ResidencePlace";                              // Нас. пункт
        public static final String ResidenceStreet = "ResidenceStreet";                            // Улица
        public static final String ResidenceHouse = "ResidenceHouse";                              // Дом
        public static final String ResidenceBuilding = "ResidenceBuilding";                        // Строение
        public static final String ResidenceFlat = "ResidenceFlat";                                // Квартира
        public static final String ResidenceZipCode = "ResidenceZipCode";                          // Индекс
        public static final String ResidencePhone = "ResidencePhone";                              // Телефон
        public static final String ResidenceLivingDate = "ResidenceLivingDate";                    // Проживает с

        // Контактная информация
        public static final String HolderEmail = "HolderEmail";                                    // E-mail
        public static final String HolderPhone = "HolderPhone";                                    // Телефон
        public static final String SmsNotificationPhone = "SmsNotificationPhone";                  // Телефон для рассылки СМС

        // Адреса проживания и прописки совпадают
        public static final String HolderAddressMatch = "HolderAddressMatch";                      // Адрес регистрации и проживания совпадают (1-Да, 0-Нет)

        // Согласен получать СМС или нет (1-Да, 0-Нет)
        public static final String AgreementAccepted = "AgreementAccepted";

        // Файлы
        public static final String Attachments = "Attachments";                                    // Список файлов-вложений

        /**
         * Holds a List of CorpCardLimit that becomes the children of a single Limits element.
         */
        public static final String Limits = "Limits";
    }

    /**
     * Returns a fixed literal whatever the field values are, so every instance reports the same
     * structure name.
     */
    @Override
    public String getStructureName() {
        return "IssueCorpCardPetition";
    }

    /**
     * Also a fixed literal, independent of field values.
     */
    @Override
    public String getDocumentType() {
        return "CorpCardNew";
    }

    /**
     * Throws whatever the string, int and date helpers throw, so an exception in a later section
     * stops the build and leaves newRootNode with only the children appended before it.
     */
    @Override
    public void fillXMLByDoc(Document xmlDoc, String rootName, Element newRootNode) throws Exception {
        // The header keys are inherited from the parent's Fields; Status goes through the int path
        // and DocumentDate through the date path, so a null date comes out as an empty value.
        addStringToXml(xmlDoc, newRootNode, rootName, Fields.BankRecordID);
        addIntToXml(xmlDoc, newRootNode, rootName, Fields.Status);
        addDateToXml(xmlDoc, newRootNode, rootName, Fields.DocumentDate);
        addStringToXml(xmlDoc, newRootNode, rootName, Fields.DocumentNumber);
        addStringToXml(xmlDoc, newRootNode, rootName, Fields.CustomerBankRecordID);
        addStringToXml(xmlDoc, newRootNode, rootName, Fields.BranchBankRecordID);

        // Called after the header and before the main data, so anything it appends sits at that
        // place in the child order.
        addSign(xmlDoc, newRootNode);

        addMainDataToXml(xmlDoc, newRootNode, rootName);              // Основные параметры
        addEmployeeInfoToXml(xmlDoc, newRootNode, rootName);          // Информация о сотруднике
        addEmployeeIdentityDocToXml(xmlDoc, newRootNode, rootName);   // Документ, удостоверяющий личность
        // The registration address is always written, as one element carrying attributes rather
        // than one child per field.
        addEmployeeRegistrationToXml(xmlDoc, newRootNode);            // Адрес регистрации

        // The residence block is left out only when the stored value reads as the string "1". A
        // null value fails "1".equals, so a missing flag still writes the residence address.
        if ((!"1".equals(getStringValueByName(Fields.HolderAddressMatch)))) {
            addEmployeeResidenceToXml(xmlDoc, newRootNode);           // Адрес проживания
        }
        addEmployeeContactsToXml(xmlDoc, newRootNode, rootName);      // Контактная информация
        // The flag is written after the contacts whichever branch ran above, so the output always
        // shows which case applied.
        addIntToXml(xmlDoc, newRootNode, rootName, Fields.HolderAddressMatch);
        addIntToXml(xmlDoc, newRootNode, rootName, Fields.AgreementAccepted);
        addStringToXml(xmlDoc, newRootNode, rootName, Fields.PersonClientId);
        // A literal key not declared in this Fields class; renaming it means editing this call
        // too.
        addStringToXml(xmlDoc, newRootNode, rootName, "DigitalCard");
        // Attachments and limits come last. Both cast the stored value to a List, so they depend
        // on those keys holding lists, which the no-argument constructor guarantees.
        addAttachmentsToXml(xmlDoc, newRootNode);
        // Uses rootName to build the wrapper element; the limit entries themselves are built by
        // buildLimitsXml.
        addCardLimitsToXml(xmlDoc, newRootNode, rootName);            // Лимиты
    }

    /**
     * Only strings except IsUrgently, which goes through the int path so its 0/1 value comes out
     * as a digit.
     */
    private void addMainDataToXml(Document xmlDoc, Element newNode, String rootName) throws Exception {
        addStringToXml(xmlDoc, newNode, rootName, Fields.BranchName);
        addStringToXml(xmlDoc, newNode, rootName, Fields.OrgName);
        addStringToXml(xmlDoc, newNode, rootName, Fields.OrgINN);
        addStringToXml(xmlDoc, newNode, rootName, Fields.OrgOKPO);
        addStringToXml(xmlDoc, newNode, rootName, Fields.Additional);

        addStringToXml(xmlDoc, newNode, rootName, Fields.MainCardId);
        addStringToXml(xmlDoc, newNode, rootName, Fields.MainCardNumber);
        addStringToXml(xmlDoc, newNode, rootName, Fields.MainCardNumberMasked);
        addStringToXml(xmlDoc, newNode, rootName, Fields.MainCardTypeName);
        // With the constructor default of 0 this emits "0".
        addIntToXml(xmlDoc, newNode, rootName, Fields.IsUrgently);
        // CardTypeId, CardTypeName and Account are passed as literals, not Fields constants, but
        // are looked up and written the same way.
        addStringToXml(xmlDoc, newNode, rootName, "CardTypeId");
        addStringToXml(xmlDoc, newNode, rootName, "CardTypeName");
        addStringToXml(xmlDoc, newNode, rootName, "Account");
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardCurrencyCode);
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardCurrencyIsoCode);
        addStringToXml(xmlDoc, newNode, rootName, Fields.PassWord);

        addStringToXml(xmlDoc, newNode, rootName, Fields.Delivery);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DeliveryBranchId);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DeliveryBranchName);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DeliveryId);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DeliveryAddressFull);
    }

    /**
     * Holder name parts, the embossed and full names, birth data and gender; only the birth date
     * uses the date path.
     */
    private void addEmployeeInfoToXml(Document xmlDoc, Element newNode, String rootName) throws Exception {
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardHolderName);
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardHolderMiddleName);
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardHolderSurname);
        // Another literal key, placed between the surname and the full name.
        addStringToXml(xmlDoc, newNode, rootName, "CardEmbossedName");
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardHolderNameFull);
        // The birth date is written as the stored Long's decimal text, not as a formatted date;
        // null gives an empty value.
        addDateToXml(xmlDoc, newNode, rootName, Fields.HolderBirthDate);
        addStringToXml(xmlDoc, newNode, rootName, Fields.HolderBirthPlace);
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardHolderSGender);
        addStringToXml(xmlDoc, newNode, rootName, Fields.CardHolderCountryBirth);
    }

    /**
     * Writes nationality and then all three document groups (the identity document, the migration
     * card and the residence permit) one after another. No section is skipped based on
     * nationality, so absent values still produce elements.
     */
    private void addEmployeeIdentityDocToXml(Document xmlDoc, Element newNode, String rootName) throws Exception {
        addStringToXml(xmlDoc, newNode, rootName, Fields.HolderNationalityCode);
        addStringToXml(xmlDoc, newNode, rootName, Fields.HolderNationalityIsoCode);
        addStringToXml(xmlDoc, newNode, rootName, Fields.HolderNationality);
        addStringToXml(xmlDoc, newNode, rootName, Fields.PersonalDocTypeId);
        addStringToXml(xmlDoc, newNode, rootName, Fields.PersonalDocTypeName);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocumentGivenSerial);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocumentGivenNumber);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocumentGivenPlace);
        // Validity bounds use the date path, so each is either a decimal number or empty.
        addDateToXml(xmlDoc, newNode, rootName, Fields.DocumentGivenFrom);
        addDateToXml(xmlDoc, newNode, rootName, Fields.DocumentGivenTo);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocumentGivenCode);
        addStringToXml(xmlDoc, newNode, rootName, Fields.MigrationCardSerial);
        addStringToXml(xmlDoc, newNode, rootName, Fields.MigrationCardNumber);
        addDateToXml(xmlDoc, newNode, rootName, Fields.MigrationCardFrom);
        addDateToXml(xmlDoc, newNode, rootName, Fields.MigrationCardTo);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocStayRFId);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocStayRFName);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocStayRFSerial);
        addStringToXml(xmlDoc, newNode, rootName, Fields.DocStayRFNumber);
        addDateToXml(xmlDoc, newNode, rootName, Fields.DocStayRFFrom);
        addDateToXml(xmlDoc, newNode, rootName, Fields.DocStayRFTo);
    }

    /**
     * Unlike the other sections, builds one element and sets each address part as an attribute on
     * it, taking values directly from getStringValueByName.
     */
    private void addEmployeeRegistrationToXml(Document xmlDoc, Element newNode) {
        // The element name is a fixed lower-case literal, not taken from rootName or a Fields
        // constant.
        Element regNode = xmlDoc.createElement("registrationaddress");
        regNode.setAttribute("countryCode", getStringValueByName(Fields.RegistrationCountryCode));
        regNode.setAttribute("countryIsoCode", getStringValueByName(Fields.RegistrationCountryIsoCode));
        regNode.setAttribute("country", getStringValueByName(Fields.RegistrationCountry));
        regNode.setAttribute("subject", getStringValueByName(Fields.RegistrationSubject));
        regNode.setAttribute("district", getStringValueByName(Fields.RegistrationDistrict));
        regNode.setAttribute("city", getStringValueByName(Fields.RegistrationCity));
        regNode.setAttribute("place", getStringValueByName(Fields.RegistrationPlace));
        regNode.setAttribute("street", getStringValueByName(Fields.RegistrationStreet));
        regNode.setAttribute("house", getStringValueByName(Fields.RegistrationHouse));
        regNode.setAttribute("building", getStringValueByName(Fields.RegistrationBuilding));
        regNode.setAttribute("flat", getStringValueByName(Fields.RegistrationFlat));
        regNode.setAttribute("zipcode", getStringValueByName(Fields.RegistrationZipCode));
        regNode.setAttribute("phone", getStringValueByName(Fields.RegistrationPhone));

        // A null living date becomes an empty attribute instead of the text "null"; otherwise it
        // is the Long's decimal form, for example 1700000000000 gives "1700000000000".
        String val = getLongValueByName(Fields.RegistrationLivingDate) != null ? getLongValueByName(Fields.RegistrationLivingDate).toString() : "";
        regNode.setAttribute("livingDate", val);

        // Appended only after all attributes are set, so the node enters the tree complete.
        newNode.appendChild(regNode);
    }

    /**
     * Runs only from the branch in fillXMLByDoc, so when the addresses match, no residenceaddress
     * element exists at all.
     */
    private void addEmployeeResidenceToXml(Document xmlDoc, Element newNode) {
        // Uses the same attribute names as the registration element, so a reader tells the two
        // apart only by element name.
        Element resNode = xmlDoc.createElement("residenceaddress");
        resNode.setAttribute("countryCode", getStringValueByName(Fields.ResidenceCountryCode));
        resNode.setAttribute("countryIsoCode", getStringValueByName(Fields.ResidenceCountryIsoCode));
        resNode.setAttribute("country", getStringValueByName(Fields.ResidenceCountry));
        resNode.setAttribute("subject", getStringValueByName(Fields.ResidenceSubject));
        resNode.setAttribute("district", getStringValueByName(Fields.ResidenceDistrict));
        resNode.setAttribute("city", getStringValueByName(Fields.ResidenceCity));
        resNode.setAttribute("place", getStringValueByName(Fields.ResidencePlace));
        resNode.setAttribute("street", getStringValueByName(Fields.ResidenceStreet));
        resNode.setAttribute("house", getStringValueByName(Fields.ResidenceHouse));
        resNode.setAttribute("building", getStringValueByName(Fields.ResidenceBuilding));
        resNode.setAttribute("flat", getStringValueByName(Fields.ResidenceFlat));
        resNode.setAttribute("zipcode", getStringValueByName(Fields.ResidenceZipCode));
        resNode.setAttribute("phone", getStringValueByName(Fields.ResidencePhone));

        // Placed after the identity and registration blocks, because fillXMLByDoc calls it in that
        // order.
        newNode.appendChild(resNode);
    }

    /**
     * Email, the holder's phone and the SMS phone, in that order, each as a string child.
     */
    private void addEmployeeContactsToXml(Document xmlDoc, Element newNode, String rootName) throws Exception {
        addStringToXml(xmlDoc, newNode, rootName, Fields.HolderEmail);
        addStringToXml(xmlDoc, newNode, rootName, Fields.HolderPhone);
        addStringToXml(xmlDoc, newNode, rootName, Fields.SmsNotificationPhone);
    }

    /**
     * Shared by most fields: reads the value by key and asks getFieldAsXmlNode to build the child
     * from key, value and rootName, then appends it.
     */
    private void addStringToXml(Document xmlDoc, Element newNode, String rootName, String fieldName) throws Exception {
        Element node = getFieldAsXmlNode(xmlDoc, fieldName, getStringValueByName(fieldName), rootName);
        newNode.appendChild(node);
    }

    /**
     * Keeps 0/1 flags and Status numeric in the output.
     */
    private void addIntToXml(Document xmlDoc, Element newNode, String rootName, String fieldName) throws Exception {
        // Converted with Integer.toString, so 1 becomes "1" and a negative value keeps its minus
        // sign.
        int value = getIntValueByName(fieldName);
        Element node = getFieldAsXmlNode(xmlDoc, fieldName, Integer.toString(value), rootName);
        newNode.appendChild(node);
    }

    /**
     * Dates are kept as Long values in the store; this writes them as raw numbers.
     */
    private void addDateToXml(Document xmlDoc, Element newNode, String rootName, String fieldName) throws Exception {
        Long value = getLongValueByName(fieldName);
        // A null date becomes an empty string, so the child element is still created and the child
        // order stays fixed even for unset dates.
        Element node = getFieldAsXmlNode(xmlDoc, fieldName, value != null ? value.toString() : "", rootName);
        newNode.appendChild(node);
    }

    private void addAttachmentsToXml(Document xmlDoc, Element newNode) {
        // The cast assumes Attachments holds a List of DocumentAttachment; the no-argument constructor
        // seeds an empty list, but a petition restored from a Parcel depends on the parent
        // constructor to have restored it.
        List<DocumentAttachment> attachments = (List<DocumentAttachment>)getMetaFieldByName(Fields.Attachments).getValue();
        // The attachment XML is built by buildAttachmentsXml directly under newNode, without a
        // wrapper created here.
        buildAttachmentsXml(xmlDoc, newNode, attachments);
    }

    /**
     * Creates a Limits element with an empty value, appends it, and hands that appended node to
     * buildLimitsXml as the parent of the entries.
     */
    private void addCardLimitsToXml(Document xmlDoc, Element newNode, String rootName) throws Exception {
        // appendChild returns the node it appended, so the wrapper is already in the tree before
        // buildLimitsXml fills it; with an empty list the wrapper is still written.
        buildLimitsXml(xmlDoc, newNode.appendChild(getFieldAsXmlNode(xmlDoc, Fields.Limits, "", rootName)),
                (List<CorpCardLimit>)getMetaFieldByName(Fields.Limits).getValue());
    }

    /**
     * Lets Android rebuild petitions passed through Intents or Bundles; each one goes through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<IssueCorpCardPetition> CREATOR = new Parcelable.Creator<IssueCorpCardPetition>() {
        @Override
        public IssueCorpCardPetition createFromParcel(Parcel source) {
            return new IssueCorpCardPetition(source);
        }

        @Override
        public IssueCorpCardPetition[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, as the Parcelable
            // contract expects.
            return new IssueCorpCardPetition[size];
        }
    };

    /**
     * Sets nothing itself, so every field, including the Limits and Attachments lists, has only
     * what the parent constructor reads from the Parcel.
     */
    public IssueCorpCardPetition(Parcel source) {
        super(source);
    }

    /**
     * Seeds the values that later code expects to find: the flags read by fillXMLByDoc and the
     * lists that the limit and attachment helpers cast.
     */
    public IssueCorpCardPetition() {
        super();
        // Makes a new petition default to the 0 case of IsUrgently, so the int path writes "0"
        // until it is changed.
        setValueByFieldName(Fields.IsUrgently, 0);
        setValueByFieldName(Fields.HolderAddressMatch, 1); // По умолчанию адрес регистрации и проживания совпадают (1-Да, 0-Нет)
        setValueByFieldName(Fields.AgreementAccepted, 0); // Согласен получать СМС или нет (1-Да, 0-Нет)
        // An empty list here means the Limits wrapper is written with no entries, and the cast in
        // addCardLimitsToXml finds a List.
        setValueByFieldName(Fields.Limits, new ArrayList<CorpCardLimit>());
        // The same for attachments: the helper gets an empty list instead of failing on the cast
        // when nothing has been attached.
        setValueByFieldName(Fields.Attachments, new ArrayList<DocumentAttachment>());
    }
}
