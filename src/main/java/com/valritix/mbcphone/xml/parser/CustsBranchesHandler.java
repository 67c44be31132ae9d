/*
 * Parses a SAX response that lists customers, branches and the links between them, and collects
 * the results in lists and maps that callers read through the getters after parsing. startElement
 * sends each element, by local name, to a parse method, and endElement attaches the collected
 * child lists to their parent. The parse methods share "current" fields, so order matters:
 * customers and branches must come before the association elements that look them up, and
 * addresses and correspondent banks must follow their customer or branch. Contract elements take
 * their ids from the latest association, and when contracts closes the latest licenses entry may
 * be replaced by a copy.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.AddressDetails;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.structures.CustomerBranchLicenses;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.structures.ServiceFeature;
import com.valritix.mbcphone.widget.action.model.ActionMaps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * All results build up in instance fields that nothing in this class clears, so each response
 * needs its own handler.
 */
public class CustsBranchesHandler extends ErrorResponseHandler {

    /**
     * Customers in document order; each one's list index is also passed to its constructor.
     */
    private List<Customer> customers = new ArrayList<>();

    /**
     * Branches in document order; each one's list index is also passed to its constructor.
     */
    private List<Branch> branches = new ArrayList<>();
    /**
     * Address list of the customer opened last. parseCustomer replaces it, and it is handed to
     * that customer when its c element closes.
     */
    private List<CustomerAddress> customerAddresses;
    /**
     * Correspondent banks of the branch opened last. parseBranch replaces it, and it is attached
     * when the f element closes, so cor elements land on the branch started before them.
     */
    private List<AddressDetails> correspondentBanks;

    /**
     * Most recent association; contract bindings copy its customer and branch ids.
     */
    private RelationLink association;
    private List<RelationLink> associations = new ArrayList<>();
    private List<CustomerBranchLicenses> licensesList = new ArrayList<>();
    private Customer customer;
    /**
     * Service flags per customer, keyed by the customer's i attribute. The key is an empty string
     * when i is absent, so such customers overwrite each other's entry.
     */
    private Map<String, Map<ServiceFeature, Boolean>> customersServices = new HashMap<>();
    private Map<ServiceFeature, Boolean> customerServicesInfo;
    private Branch branch;
    private CustomerAddress customerAddress;
    /**
     * Licenses built for the most recent association; addTariffLicense checks only this object.
     */
    private CustomerBranchLicenses licenses;
    /**
     * Created on the first confirmation element that follows a customer, then shared by all
     * customers, each under its own key.
     */
    private ActionMaps confirmationSettings;
    /**
     * Document types collected for the open confirmation element; null outside one.
     */
    private List<String> confirmSignDocList;
    private List<String> confirmSendDocList;
    /**
     * True between the start and end of contracts, so contract elements anywhere else are ignored.
     */
    private boolean isContractInfo;
    private String licensePhotoPayWarning;
    private String licenseInfoPayWarning;
    private final List<ContractBindingInfo> contractBindingInfos = new ArrayList<>();
    /**
     * True only inside a confirmation element that started after some customer was parsed; it
     * gates the parsing of d elements.
     */
    private boolean isConfirmation;

    /**
     * Runs when contracts closes and expects a v element to have set licenses before that. For
     * each binding whose branch id and customer id equal those of the latest licenses object, and
     * whose tariff flag is on, it finds that object in licensesList by equals. It then puts a
     * CustomerBranchLicenses built from it at the same index, which keeps the list order.
     */
    private void addTariffLicense() {
        for (ContractBindingInfo binding : contractBindingInfos) {
            if (licenses.getBranchId().equals(binding.getBranchBankRecordID())
                    && licenses.getCustomerId().equals(binding.getCustomerBankRecordID())
                    && binding.isTariffEnabled()) {
                int index = licensesList.indexOf(licenses);
                // indexOf returns -1 when no element equals licenses, and the list is then left
                // untouched.
                if (index != -1) {
                    licensesList.remove(index);
                    licensesList.add(index, new CustomerBranchLicenses(licenses));
                }
            }
        }
    }

    /**
     * Linear search that returns the first branch with this bank record id. It returns null when
     * no such branch has been parsed yet, which is why branches must come before the associations
     * that name them.
     */
    private Branch getBranch(String bankRecordID) {
        for (Branch branch : branches) {
            if (bankRecordID.equals(branch.getBankRecordID())) {
                return branch;
            }
        }
        return null;
    }

    /**
     * Same lookup for customers: the first match, or null.
     */
    private Customer getCustomer(String bankRecordID) {
        for (Customer customer : customers) {
            if (bankRecordID.equals(customer.getBankRecordID())) {
                return customer;
            }
        }
        return null;
    }

    /**
     * Starts a new current branch from an f element and appends it at once, so it is in the list
     * before its correspondent banks are attached on close. Attributes missing from the switch are
     * ignored.
     */
    private void parseBranch(Attributes attributes) {
        // The first argument is the branch's position in the list, e.g. 0 for the first f element
        // and 1 for the second.
        branch = new Branch(branches.size(), "1");
        // A fresh list for each branch, so the previous branch's correspondent banks do not carry
        // over.
        correspondentBanks = new ArrayList<>();
        for (int i = 0, n = attributes.getLength(); i < n; i++) {
            String key = attributes.getValue(i);
            String tagName = attributes.getLocalName(i);

            switch (tagName) {
                case "i":
                    branch.setBankRecordID(key);
                    break;
                case "g":
                    branch.setPlace(key);
                    break;
                case "r":
                    branch.setPlaceType(key);
                    break;
                case "n":
                    branch.setNameShort(key);
                    break;
                case "p":
                    branch.setPaymentName(key);
                    break;
                case "gbn":
                    branch.setPaymentGluedName(key);
                    break;
                case "c":
                    branch.setPaymentNameInt(key);
                    break;
                case "m":
                    branch.setNameShortInt(key);
                    break;
                case "w":
                    branch.setAddress(key);
                    break;
                case "u":
                    branch.setAddressInt(key);
                    break;
                case "b":
                    branch.setBIC(key);
                    break;
                case "a":
                    branch.setCorrAccount(key);
                    break;
                case "z":
                    branch.setNumericalCodeCountry(key);
                    break;
                case "x":
                    branch.setLetterCodeCountry(key);
                    break;
                case "e":
                    branch.setType(key);
                    break;
                case "q":
                    branch.setPlaceInt(key);
                    break;
                case "s":
                    branch.setSWIFTCode(key);
                    break;
                case "dt":
                    branch.setTimeZone(ValueConverter.toInteger(key, 0));
                    break;
            }
        }
        branches.add(branch);
    }

    /**
     * Handles a v element, which records one customer-branch link plus the license values given on
     * it. Each recognised attribute is stored as its raw string under its ClientFeature, and the c
     * and f attributes resolve to customer and branch objects parsed earlier.
     */
    private void parseBranchesCustomersAssociation(Attributes attributes) {
        RelationLink association = new RelationLink();
        association.id = -1;
        // These placeholders stay when the c or f attribute is missing. When the attribute is
        // present but names no parsed record, the lookup stores null instead.
        association.customer = new Customer();
        association.branch = new Branch();

        // Kept in the field so later contract elements can read its ids.
        this.association = association;

        HashMap<ClientFeature, String> licensesInfo = new HashMap<>(attributes.getLength());
        // These stay empty strings when c or f is absent, and are then the ids given to the
        // licenses object.
        String cId = "";
        String fId = "";
        for (int i = 0, n = attributes.getLength(); i < n; i++) {
            String key = attributes.getValue(i);
            String tagName = attributes.getLocalName(i);
            switch (tagName) {
                case "info":
                    licensesInfo.put(ClientFeature.INFO, key);
                    break;
                case "exch":
                    licensesInfo.put(ClientFeature.CUR_CONVERSION, key);
                    break;
                case "cc":
                    licensesInfo.put(ClientFeature.CORP_CARDS, key);
                    break;
                case "docflow":
                    licensesInfo.put(ClientFeature.DOC_FLOW, key);
                    break;
                case "curracc":
                    licensesInfo.put(ClientFeature.CURRENCY_ACCOUNTS, key);
                    break;
                case "paybc":
                    licensesInfo.put(ClientFeature.SBP_PAYMENT, key);
                    break;
                case "cr":
                    licensesInfo.put(ClientFeature.CREDITS, key);
                    break;
                case "bn":
                    licensesInfo.put(ClientFeature.BANNERS, key);
                    break;
                case "ph":
                    licensesInfo.put(ClientFeature.PHOTO_PAY, key);
                    break;
                case "regenKeyPC":
                    licensesInfo.put(ClientFeature.PC_REISSUE_KEY, key);
                    break;
                case "pc":
                    licensesInfo.put(ClientFeature.PAY_CONTROL, key);
                    break;
                case "releaseKeyPC":
                    licensesInfo.put(ClientFeature.PC_ISSUE_KEY, key);
                    break;
                case "actKeyPC":
                    licensesInfo.put(ClientFeature.PC_ISSUE_KEY_ACT, key);
                    break;
                case "ctr":
                    licensesInfo.put(ClientFeature.CUR_TRANSFER, key);
                    break;
                case "addAcc":
                    licensesInfo.put(ClientFeature.ADDITIONAL_ACCOUNTS, key);
                    break;
                case "adv":
                    licensesInfo.put(ClientFeature.ADVANCED, key);
                    break;
                case "dtb":
                    licensesInfo.put(ClientFeature.FREE_DOC_TO_BANK, key);
                    break;
                case "dfb":
                    licensesInfo.put(ClientFeature.FREE_DOC_FROM_BANK, key);
                    break;
                case "sm":
                    licensesInfo.put(ClientFeature.SERVICE_MANAGEMENT, key);
                    break;
                case "dcc":
                    licensesInfo.put(ClientFeature.DIGITAL_CARDS, key);
                    break;
                case "sv":
                    licensesInfo.put(ClientFeature.TRAFFIC_LIGHT, key);
                    break;
                case "dep":
                    licensesInfo.put(ClientFeature.DEPOSIT, key);
                    break;
                case "req":
                    licensesInfo.put(ClientFeature.CANCELLATION_REQUEST, key);
                    break;
                case "ots":
                    licensesInfo.put(ClientFeature.ONE_TIME_SERVICE, key);
                    break;
                case "warn":
                    licensesInfo.put(ClientFeature.RESTRICTIONS, key);
                    break;
                case "refReq":
                    licensesInfo.put(ClientFeature.REFERENCES, key);
                    break;
                case "payB2B":
                    licensesInfo.put(ClientFeature.SBP_PAYMENT_B2B, key);
                    break;
                case "backpay":
                    licensesInfo.put(ClientFeature.SBP_BACK_PAYMENT, key);
                    break;
                case "push":
                    licensesInfo.put(ClientFeature.PUSH, key);
                    break;
                case "minBalance":
                    licensesInfo.put(ClientFeature.NSO, key);
                    break;
                case "newqr":
                    licensesInfo.put(ClientFeature.SBP_QR, key);
                    break;
                case "qrB2B":
                    licensesInfo.put(ClientFeature.SBP_QR_B2B, key);
                    break;
                case "offer":
                    licensesInfo.put(ClientFeature.OFFER, key);
                    break;
                case "tsp":
                    licensesInfo.put(ClientFeature.TSP, key);
                    break;
                case "payQR":
                    licensesInfo.put(ClientFeature.PAY_QR, key);
                    break;
                case "createCorpCard":
                    licensesInfo.put(ClientFeature.CORP_CARDS_CREATE, key);
                    break;
                case "c":
                    this.association.customer = getCustomer(key);
                    cId = key;
                    break;
                case "f":
                    this.association.branch = getBranch(key);
                    fId = key;
                    break;
            }
        }
        // Each v element adds one licenses entry and one association, at matching positions in
        // their two lists.
        licenses = new CustomerBranchLicenses(cId, fId, licensesInfo);
        licensesList.add(licenses);
        associations.add(this.association);
    }

    /**
     * Handles a d element inside a confirmation block. A missing or empty type drops the element.
     * Otherwise the type joins the sign list when sign is exactly 1 and the send list when send is
     * exactly 1, so one type can land in both lists or in neither.
     */
    private void parseConfirmationSettings(Attributes attributes) {

        String docType = attributes.getValue("type");
        if (TextUtils.isEmpty(docType))
            return;

        // Признак подписания документа
        String itemValue = attributes.getValue("sign");
        if ("1".equals(itemValue))
            confirmSignDocList.add(docType);

        // Признак отправки документа
        itemValue = attributes.getValue("send");
        if ("1".equals(itemValue))
            confirmSendDocList.add(docType);
    }

    /**
     * Builds one binding for each contract element inside contracts. Unknown attributes are
     * skipped, and tar and date are converted to numbers before they are stored by name.
     */
    private void parseContractBindingInfo(Attributes attributes) {
        ContractBindingInfo cbi = new ContractBindingInfo();
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            String tagName = attributes.getLocalName(i);
            String value = attributes.getValue(i);
            switch (tagName) {
                case "contractId":
                    cbi.setBankRecordID(value);
                    break;
                case "tariff":
                    cbi.setStringValueByName("TariffID", value);
                    break;
                case "num":
                    cbi.setStringValueByName("ContractNumber", value);
                    break;
                case "tar":
                    cbi.setIntValueByName("IsTariffEnabled", ValueConverter.toInt(value, 0));
                    break;
                case "date":
                    cbi.setLongValueByName("ContractDate", ValueConverter.toLong(value, null));
                    break;
                default:
                    break;
            }
        }
        // The customer and branch ids come from the latest association, not from the contract's
        // own attributes; without an association the binding gets neither id.
        if (this.association != null) {
            cbi.setStringValueByName("CustomerBankRecordID", this.association.customer.getBankRecordID());
            cbi.setStringValueByName("BranchBankRecordID", this.association.branch.getBankRecordID());
        }
        contractBindingInfos.add(cbi);
    }

    /**
     * Adds one correspondent bank to the branch being parsed. correspondentBanks is created only
     * by parseBranch, so a cor element must follow an f element.
     */
    private void parseCorrespondentBank(Attributes attributes) {
        AddressDetails address = new AddressDetails();
        String tagValue;
        for (int i = 0, length = attributes.getLength(); i < length; i++) {
            String tagName = attributes.getLocalName(i);
            tagValue = attributes.getValue(i);
            switch (tagName) {
                case "accountc":
                    address.city = tagValue;
                    break;
                case "ac":
                    address.street = tagValue;
                    break;
                case "nc":
                    address.country = tagValue;
                    break;
                case "sc":
                    address.region = tagValue;
                    break;
                case "curr":
                    address.house = tagValue;
                    break;
            }
        }
        correspondentBanks.add(address);
    }

    /**
     * Starts the current customer from a c element, resets its address list and service flags, and
     * appends it to customers right away.
     */
    private void parseCustomer(Attributes attributes) {
        customer = new Customer(customers.size(), "1");
        customerAddresses = new ArrayList<>();
        // Each service flag is true only when its attribute is exactly 1; an absent attribute
        // leaves no entry in the map.
        customerServicesInfo = new HashMap<>();
        String id = "";
        for (int i = 0, n = attributes.getLength(); i < n; i++) {
            String key = attributes.getValue(i);
            String tagName = attributes.getLocalName(i);

            switch (tagName) {
                case "n":
                    customer.setNameShort(key);
                    break;
                case "q":
                    customer.setNameFull(key);
                    break;
                case "a":
                    customer.setINN(key);
                    break;
                case "w":
                    customer.setKPP(key);
                    break;
                case "e":
                    customer.setPropertyType(key);
                    break;
                case "i":
                    customer.setBankRecordID(key);
                    id = key;
                    break;
                case "y":
                    customer.setStateProvince(key);
                    break;
                case "t":
                    customer.setLocality(key);
                    break;
                case "u":
                    customer.setCountry(key);
                    break;
                case "m":
                    customer.setNameShortInt(key);
                    break;
                case "okpo":
                    customer.setOKPO(key);
                    break;
                case "r":
                    customer.setOGRN(key);
                    break;
                case "k":
                    customer.setCode(key);
                    break;
                case "idsbp":
                    customer.setSbpId(key);
                    break;
                case "sv":
                    customerServicesInfo.put(ServiceFeature.TRAFFIC_LIGHT, "1".equals(key));
                    break;
                case "zku":
                    customerServicesInfo.put(ServiceFeature.ZHKU_PAYMENT, "1".equals(key));
                    break;
                case "ou":
                    customerServicesInfo.put(ServiceFeature.ONLINE_UPDATE, "1".equals(key));
                    break;
                case "erdt":
                    customerServicesInfo.put(ServiceFeature.CUR_CONVERSION_DEALS, "1".equals(key));
                    break;
            }
        }
        customers.add(customer);
        // A repeated i value replaces the earlier customer's service map, while both customers
        // stay in the list.
        customersServices.put(id, customerServicesInfo);
    }

    /**
     * Creates the current address from an a element. It joins the customer's address list only
     * when the a element closes, and that list exists only after a c element has started.
     */
    private void parseCustomerAddresses(Attributes attributes) {
        customerAddress = new CustomerAddress();
        for (int i = 0, n = attributes.getLength(); i < n; i++) {
            String key = attributes.getValue(i);
            String tagName = attributes.getLocalName(i);

            switch (tagName) {
                case "t":
                    customerAddress.setAddressType(key);
                    break;
                case "tr":
                    customerAddress.setAddressTypeName(key);
                    break;
                case "a":
                    customerAddress.setFullAddress(key);
                    break;
            }
        }
    }

    /**
     * Keeps the w attribute of an i element as the info-service warning. A null or empty value
     * leaves the earlier warning in place, so the last non-empty value wins.
     */
    private void parseLicenseInfoPayWarning(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String tag = attributes.getLocalName(i);
            String value = attributes.getValue(i);

            if (tag.equals("w")) {
                if (value != null && !value.isEmpty()) {
                    licenseInfoPayWarning = value;
                }
            }
        }
    }

    /**
     * Same rule for the photo-payment warning, read from the m attribute of a w element.
     */
    private void parseLicensePhotoPayWarning(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String tag = attributes.getLocalName(i);
            String value = attributes.getValue(i);

            if (tag.equals("m")) {
                if (value != null && !value.isEmpty()) {
                    licensePhotoPayWarning = value;
                }
            }
        }
    }

    /**
     * Returns the handler's own list. Entries may hold a null customer or branch when a v element
     * named an id that was not parsed before it.
     */
    public List<RelationLink> getAssociations() {
        return associations;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    /**
     * Null when no confirmation element followed a customer.
     */
    public ActionMaps getConfirmationSettings() {
        return confirmationSettings;
    }

    public List<ContractBindingInfo> getContractBindingInfos() {
        return contractBindingInfos;
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public Map<String, Map<ServiceFeature, Boolean>> getCustomersServices() {
        return customersServices;
    }

    public String getLicenseInfoPayWarning() {
        return licenseInfoPayWarning;
    }

    public String getLicensePhotoPayWarning() {
        return licensePhotoPayWarning;
    }

    public List<CustomerBranchLicenses> getLicensesList() {
        return licensesList;
    }

    /**
     * Lets the base handler process every element first, then dispatches on the local name. The
     * switch is case-sensitive, and elements it does not list are ignored.
     */
    @Override
    public void startElement(String uri, String tag, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, tag, qName, attributes);
        switch (tag) {
            case "contract":
                // A contract element outside a contracts block is ignored.
                if (isContractInfo) parseContractBindingInfo(attributes);
                break;
            case "contracts":
                isContractInfo = true;
                break;
            case "a":
                // Атрибуты адреса организации
                parseCustomerAddresses(attributes);
                break;
            case "c":
                // Организация
                parseCustomer(attributes);
                break;
            case "d":
                // Параметры отправки и подписания документов на подтверждение
                if (isConfirmation)
                    parseConfirmationSettings(attributes);
                break;
            case "f":
                // Филиал
                parseBranch(attributes);
                break;
            case "i":
                // Текст предупреждения по информационной услуге
                parseLicenseInfoPayWarning(attributes);
                break;
            case "v":
                // Привязка организации к филиалу и графе услуг
                parseBranchesCustomersAssociation(attributes);
                break;
            case "w":
                // Текст предупреждения по услуге фотоплатежа
                parseLicensePhotoPayWarning(attributes);
                break;
            case "cor":
                // Данные корреспондентского банка
                parseCorrespondentBank(attributes);
                break;
            case "confirmation":
                // Настройки документов, требующих дополнительного подтверждения
                if (customer != null) {
                    isConfirmation = true;
                    if (confirmationSettings == null) {
                        confirmationSettings = new ActionMaps();
                    }
                    // New lists for each confirmation block, so document types do not leak from
                    // one customer to another.
                    confirmSignDocList = new ArrayList<>();
                    confirmSendDocList = new ArrayList<>();
                }
                break;
        }
    }

    /**
     * Closes what startElement opened: it attaches collected child lists to their parent and
     * finishes contract and confirmation blocks.
     */
    @Override
    public void endElement(String uri, String tag, String qName) throws SAXException {
        super.endElement(uri, tag, qName);
        switch (tag) {
            case "contracts":
                isContractInfo = false;
                // Called after the flag is cleared, once every binding of the block has been
                // collected.
                addTariffLicense();
                break;
            case "a":
                // Appends the completed address to the list of the customer started last.
                customerAddresses.add(customerAddress);
                // Адрес организации
                break;
            case "c":
                // Закрылся тег организации
                customer.setAddresses(customerAddresses);
                break;
            case "f":
                // Закрылся тег филиала
                branch.setCorrespondentBanks(correspondentBanks);
                break;
            case "confirmation":
                if (isConfirmation) {
                    ActionMaps actionMaps = confirmationSettings;
                    // Sign types go to registryByKey and send types to registryByAlias, both keyed
                    // by the customer's bank record id. The HashSet removes duplicates, e.g. two d
                    // elements of the same type leave one entry. A second confirmation for the
                    // same customer replaces the first one's sets.
                    String key = customer.getBankRecordID();
                    List<String> list;
                    Set<String> set;

                    list = confirmSignDocList;
                    if (list != null) {
                        set = new HashSet<>(list);
                        actionMaps.registryByKey.put(key, set);
                    }
                    list = confirmSendDocList;
                    if (list != null) {
                        set = new HashSet<>(list);
                        actionMaps.registryByAlias.put(key, set);
                    }
                }
                // Reset on every confirmation close, even when the block was ignored, so the next
                // block starts clean.
                isConfirmation = false;
                confirmSignDocList = null;
                confirmSendDocList = null;
                break;
        }
    }
}
