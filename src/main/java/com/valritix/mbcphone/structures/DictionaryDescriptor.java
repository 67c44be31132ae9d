package com.valritix.mbcphone.structures;

import android.database.SQLException;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.xml.parser.AdditionalAccountsCurrenciesHandler;
import com.valritix.mbcphone.xml.parser.BaseDictsHandler;
import com.valritix.mbcphone.xml.parser.CBCcodesHandler;
import com.valritix.mbcphone.xml.parser.ContractSignHandler;
import com.valritix.mbcphone.xml.parser.ControlQuestionsHandler;
import com.valritix.mbcphone.xml.parser.ConversationHandler;
import com.valritix.mbcphone.xml.parser.CorpCardDeliveryTypeHandler;
import com.valritix.mbcphone.xml.parser.CorpCardLimitHandler;
import com.valritix.mbcphone.xml.parser.CorpCardLimitTypeHandler;
import com.valritix.mbcphone.xml.parser.CorpCardServiceReasonHandler;
import com.valritix.mbcphone.xml.parser.CorpCardStatusHandler;
import com.valritix.mbcphone.xml.parser.CorpCardTypeHandler;
import com.valritix.mbcphone.xml.parser.CorpCardUsingAbroadTypeHandler;
import com.valritix.mbcphone.xml.parser.CountryHandler;
import com.valritix.mbcphone.xml.parser.CustomerKPPHandler;
import com.valritix.mbcphone.xml.parser.DeliveryTypeHandler;
import com.valritix.mbcphone.xml.parser.GoodsHandler;
import com.valritix.mbcphone.xml.parser.IdentityDocHandler;
import com.valritix.mbcphone.xml.parser.IdentityResidenceDocHandler;
import com.valritix.mbcphone.xml.parser.IncomeTypeHandler;
import com.valritix.mbcphone.xml.parser.LegalFormHandler;
import com.valritix.mbcphone.xml.parser.MenuItemHandler;
import com.valritix.mbcphone.xml.parser.MessageTypeHandler;
import com.valritix.mbcphone.xml.parser.NDSCalculationTypeHandler;
import com.valritix.mbcphone.xml.parser.PayGrndParamHandler;
import com.valritix.mbcphone.xml.parser.PayOperTypeInt138iHandler;
import com.valritix.mbcphone.xml.parser.PaySendTypeHandler;
import com.valritix.mbcphone.xml.parser.PayTypeParamHandler;
import com.valritix.mbcphone.xml.parser.PayUrgentTypeHandler;
import com.valritix.mbcphone.xml.parser.ReferenceParamsOfSpinnerHandler;
import com.valritix.mbcphone.xml.parser.RemoteOfficialsHandler;
import com.valritix.mbcphone.xml.parser.SalaryAccountHandler;
import com.valritix.mbcphone.xml.parser.SalePointHandler;
import com.valritix.mbcphone.xml.parser.SbpMemberBankHandler;
import com.valritix.mbcphone.xml.parser.Stat1256Handler;
import com.valritix.mbcphone.xml.parser.UnitHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DictionaryDescriptor {

    // Comparator used to sort the visible fields
    public static final androidx.camera.camera2.internal.ItemOrderComparator fieldOrder = new androidx.camera.camera2.internal.ItemOrderComparator(9);

    //<editor-fold defaultstate="collapsed" desc="CATALOGS BY LEVELS">
    /**
     * Dictionaries of the 3rd level; sorted in the static block for binary search.
     */

    public static final String[] level3Dictionaries = {
            "Companies", "Account", "TaxPayType",
            "OperationType", "Branches", "ActOfAcceptanceNDS",
            "DistributionPeriod", "DistributionFormat", "BillNDS",
            "RestrictionActionSign", "FilingDocumentType", "YesNo",
            "PaymentNDS", "Months", "Years", "Quarters", "HalfYears", "ZHKUConsumerType",
            "TaxPeriodParam", "Categories", "Statuses",
            "PCKeyProtectionType", "PushHistoryType", "DocumentsTypes", "CancellableDocumentTypes",
            "OccDealType", "ExchangeAccounts",
            "FilingsTypes", "CorpCardKind", "Gender", "LocalCurrency", "PaymentPeriodicity",
            "AccountForInvestment", "TimeTermUnit", "CreditGoals", "LegalFormsLocal",
            "Proceeds", "ProvisionsTypes", "Repayments", "DaysOfMonths", "DocumentsTypes",
            "IndicationOfAmount",
            "QrCodeStatuses", "QrCodeTypes", "QrCodeC2BTypes", "QrCodeB2BTypes", "QrCodeMultiSingle", "FileFormat",
            "SbpOperationStatuses", "SbpTypeOper", "SbpDocTypes",
    };

    /**
     * Sorted in the static block like level3Dictionaries, because dictionaryLevel() looks names up
     * with Arrays.binarySearch, which needs sorted input. "Conversation" appears twice; a
     * duplicate does not change the lookup result.
     */
    public static final String[] level2Dictionaries = {
            "BankRu", "CBCCodes", "GoodsService", "Country",
            "Conversation", "CorpCard", "Currency",
            "Conversation", "TSP", "BanksSbp", "Contractors", "ContractorsGroupRequisites"
    };
    //</editor-fold>

    public boolean enabled;
    public int kind;
    public HashMap fields;

    public ArrayList searchFields;
    public ArrayList visibleFields;

    public String dictionaryName;
    public String url;
    public String label;
    public String defaultValue;
    public String hint;

    public boolean required;
    public boolean readOnly;


    public DictionaryDescriptor() {
    }

    /**
     * Rebuilds visibleFields from every entry in fields that reports itself visible, then orders
     * the list with fieldOrder. The key order of a HashMap is not defined, so the sort is the only
     * source of a stable display order. fields must be set first, or this throws
     * NullPointerException.
     */
    public final void collectVisibleFields(){
        this.visibleFields = new ArrayList();

        Set set = fields.keySet();
        for (final Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            final String key = (String) iterator.next();
            // Every value in fields is assumed to be a DictionaryField; any other type throws
            // ClassCastException.
            if (((DictionaryField) fields.get(key)).isVisible())
                this.visibleFields.add((DictionaryField) fields.get(key));
        }
        Collections.sort(this.visibleFields, fieldOrder);

    }

    /**
     * Same filter as collectVisibleFields() but keeps the fields with search enabled. The list is
     * not sorted, so its order follows the HashMap and is not defined.
     */
    public final void collectSearchFields(){
        this.searchFields = new ArrayList();

        Set set = fields.keySet();
        for (final Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            final String key = (String) iterator.next();
            if (((DictionaryField) fields.get(key)).isSearchEnabled())
                this.searchFields.add((DictionaryField) fields.get(key));
        }

    }

    /**
     * Built lazily on first call. An empty result counts as "not built", so when no field is
     * visible the list is rebuilt on every call. Changes to fields after a non-empty build are not
     * picked up.
     */
    public final ArrayList getVisibleFields(){
        if(this.visibleFields==null || this.visibleFields.size()==0)
            collectVisibleFields();
        return this.visibleFields;
    }

    /**
     * Same lazy rule as getVisibleFields(): an empty list triggers a rebuild on every call, and a
     * non-empty one is never refreshed.
     */
    public final ArrayList getSearchFields(){
        if (this.searchFields == null || this.searchFields.size() == 0) {
            collectSearchFields();
        }
        return this.searchFields;
    }

    /**
     * Records of this dictionary stored in the database; a failed query gives no records.
     */
    public final List<BaseDictionaryData> getRecords() {
        List<BaseDictionaryData> records;
        try {
            records = MBSClient.getAppContext().getDBUtility().loadDictionary(this, null, null);
        } catch (SQLException e) {
            // a dictionary the app builds itself (PCKeyProtectionType) has no table
            records = null;
        }
        return records != null ? records : new ArrayList<BaseDictionaryData>();
    }

    /**
     * Check possibility of loading second level dictionary
     *
     * @return TRUE if enabled
     */
    public final boolean isSecondLevelEnabled() {
        // Gives true only when the flag is set and the dictionary name is in level2Dictionaries
        // and not in level3Dictionaries.
        return enabled && dictionaryLevel(this.dictionaryName) == 2;
    }

    /**
     * Determines level by catalog name
     *
     * @param name name of catalog
     * @return 3 for 3rd level, 2 for 2nd level, otherwise 1
     */
    public static int dictionaryLevel(String name) {
        // A name in both arrays counts as level 3, because level 3 is checked first. A null name
        // throws NullPointerException from binarySearch's compareTo as soon as the array holds
        // elements.
        int result;
        if (Arrays.binarySearch(level3Dictionaries, name) >= 0)
            result = 3;
        else if (Arrays.binarySearch(level2Dictionaries, name) >= 0)
            result = 2;
        else
            result = 1;
        return result;
    }

    public static final String[] catalogNames =
            {
                    "BankRu", "CBCCodes", "Country", "Branches", "Categories",
                    "Statuses", "DocumentsTypes", "CorrAccounts", "ContractBindingInfo",
                    "AddAccountsCurrencies", "AddAccountsTypes"
            };

    static {
        // The arrays stay sorted only if this block runs before the first lookup. Class
        // initialisation guarantees that, but any later write into these public arrays would break
        // binary search without an error.
        Arrays.sort(level3Dictionaries);
        Arrays.sort(level2Dictionaries);
        // catalogNames is sorted here, presumably for binary search elsewhere, although this file
        // never searches it.
        Arrays.sort(catalogNames);
    }

    /**
     * Maps a dictionary name to the parser that fills newIndex. Names that are not listed return
     * null, so callers must check for it. The switch on a String throws NullPointerException for a
     * null name.
     */
    public static BaseDictsHandler createHandler(BankDataIndex newIndex, String name) {
        switch (name) {
            case "Country":
                return new CountryHandler(newIndex);
            case "CBCCodes":
                return new CBCcodesHandler(newIndex);
            case "Conversation":
                return new ConversationHandler(newIndex);
            case "PayUrgentType":
                return new PayUrgentTypeHandler(newIndex);
            case "PaySendType":
                return new PaySendTypeHandler(newIndex);
            case "Unit":
                return new UnitHandler(newIndex);
            case "IncomeType":
                return new IncomeTypeHandler(newIndex);
            case "DeliveryType":
                return new DeliveryTypeHandler(newIndex);
            case "PayOperTypeInt138i":
                return new PayOperTypeInt138iHandler(newIndex);
            case "NDSCalculationType":
                return new NDSCalculationTypeHandler(newIndex);
            case "Stat1256":
                return new Stat1256Handler(newIndex);
            case "CCLimit":
                return new CorpCardLimitHandler(newIndex);
            case "CCCardLimitType":
                return new CorpCardLimitTypeHandler(newIndex) ;
            case "CCUsingAbroadType":
                return new CorpCardUsingAbroadTypeHandler(newIndex);
            case "CCReason":
                return new CorpCardServiceReasonHandler(newIndex) ;
            case "CCDeliveryType":
                return new CorpCardDeliveryTypeHandler(newIndex);
            case "CCCardType":
                return new CorpCardTypeHandler(newIndex) ;
            case "CCCardStatus":
                return new CorpCardStatusHandler(newIndex) ;
            case "MessageType":
                return new MessageTypeHandler(newIndex);
            case "CustomerKPP":
                return new CustomerKPPHandler(newIndex);
            case "PayGrndParam":
                return new PayGrndParamHandler(newIndex);
            case "PayTypeParam":
                return new PayTypeParamHandler(newIndex);
            case "DocIdentityProof":
                return new IdentityDocHandler(newIndex);
            case "DocResidenceProof":
                return new IdentityResidenceDocHandler(newIndex);
            case "MenuItem":
                return new MenuItemHandler(newIndex);
            case "RemoteOfficials":
                return new RemoteOfficialsHandler(newIndex);
            case "SalaryAccount":
                return new SalaryAccountHandler(newIndex);
            case "ForgotPassword":
                return new ControlQuestionsHandler(newIndex);
            case "AddAccountsCurrencies":
                return new AdditionalAccountsCurrenciesHandler(newIndex);
            case "TSP":
                return new SalePointHandler(newIndex);
            // "listprop" is a lowercase key, unlike the others; switch matching is case-sensitive,
            // so the spelling must match exactly.
            case "listprop":
                return new ReferenceParamsOfSpinnerHandler(newIndex);
            case "BanksSbp":
                return new SbpMemberBankHandler(newIndex);
            case "Opf":
                return new LegalFormHandler(newIndex);
            case "ContractSign":
                return new ContractSignHandler(newIndex);
            case "GoodsService":
                return new GoodsHandler(newIndex);
            default:
                return null;
        }
    }

    /**
     * Returns a fresh, empty data object for the named dictionary, or null for unknown names. The
     * set of names differs from createHandler(): for example "Currency" and "Tooltip" have data
     * classes here but no handler there.
     */
    public static BaseDictionaryData createDictionaryData(String name) {
        switch (name) {
            case "Country":
                return new Country();
            case "CBCCodes":
                return new CBCCodes();
            case "CorrAccounts":
                return new CorrAccount();
            case "ContractBindingInfo":
                return new ContractBindingInfo();
            case "BankRu":
                return new BankRu();
            case "Currency":
                return new Currency();
            case "CorpCard":
                return new CorpCard();
            case "ExchangeAccounts":
                return new ExchangeAccount();
            case "OccDealType":
                return new ExchangeDealType();
            case "AddAccountsTypes":
                return new AdditionalAccountsType();
            case "AddAccountsCurrencies":
                return new AdditionalAccountsCurrency();
            case "Conversation":
                return new Conversation();
            case "PayUrgentType":
                return new PayUrgentType();
            case "PaySendType":
                return new PaySendType();
            case "PayOperTypeInt138i":
                return new PayOperTypeInt138i();
            case "NDSCalculationType":
                return new NDSCalculationType();
            case "Stat1256":
                return new Stat1256();
            case "CCLimit":
                return new CorpCardLimit();
            case "CCCardLimitType":
                return new CorpCardLimitType();
            case "CCUsingAbroadType":
                return new CorpCardUsingAbroadType() ;
            case "CCReason":
                return new CorpCardServiceReason() ;
            case "CCDeliveryType":
                return new CorpCardDeliveryType() ;
            case "CCCardType":
                return new CorpCardType() ;
            case "CCCardStatus":
                return new CorpCardStatus() ;
            case "ContractSign":
                return new ContractSign();
            case "listprop":
                return new SpinnerParam();
            case "Unit":
                return new Unit();
            case "DeliveryType":
                return new DeliveryType();
            case "IncomeType":
                return new IncomeType();
            case "RemoteOfficials":
                return new RemoteOfficials();
            case "MessageType":
                return new MessageType();
            case "CustomerKPP":
                return new CustomerKPP();
            case "PayGrndParam":
                return new PayGrndParam();
            case "PayTypeParam":
                return new PayTypeParam();
            case "DocResidenceProof":
                return new IdentityResidenceDoc();
            case "DocIdentityProof":
                return new IdentityDoc();
            case "MenuItem":
                return new MenuItem();
            case "SalaryAccount":
                return new SalaryAccount();
            case "ForgotPassword":
                return new ControlQuestions();
            case "Opf":
                return new LegalForm();
            case "TSP":
                return new SalePoint();
            case "Tooltip":
                return new Tooltip();
            case "GoodsService":
                return new Goods();
            case "Contractors":
                return new Contractor();
            case "ContractorsGroupRequisites":
                return new ContractorsGroupRequisites();
            case "BanksSbp":
                return new SbpMemberBank();

            default:

                return null;
        }
    }

    /**
     * See {@link #createDictionaryData(String)}.
     */
    public static BaseDictionaryData getDataHandler(String name) {
        return createDictionaryData(name);
    }
}
