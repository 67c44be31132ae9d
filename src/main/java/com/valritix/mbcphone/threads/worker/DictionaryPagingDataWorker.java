/*
 * Fetches one page of a searchable, paged dictionary and hands it to the UI. run checks the
 * dictionary cache first. On a miss it pairs a parser from getHandler with a request from
 * getXMLDocument, both chosen by the "DictionaryName" parameter, sends them through the inherited
 * requestDataFromServer, and records in workerParameters whether more pages remain. The page is
 * cached, a placeholder item may be appended after the last page, and the list is posted as a
 * single-run GenericUIDrawer under taskID; on an exception a failure drawer is posted instead. The
 * worker unregisters itself from the workers manager on exit.
 */
package com.valritix.mbcphone.threads.worker;

import R.AccountAccessChecker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.BankRuHandler;
import com.valritix.mbcphone.xml.parser.CBCcodesHandler;
import com.valritix.mbcphone.xml.parser.ContractorHandler;
import com.valritix.mbcphone.xml.parser.ContractorsGroupRequisitesHandler;
import com.valritix.mbcphone.xml.parser.ConversationHandler;
import com.valritix.mbcphone.xml.parser.CorpCardHandler;
import com.valritix.mbcphone.xml.parser.CountryHandler;
import com.valritix.mbcphone.xml.parser.CurrencyHandler;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;
import com.valritix.mbcphone.xml.parser.GoodsHandler;
import com.valritix.mbcphone.xml.parser.LastPageAware;
import com.valritix.mbcphone.xml.parser.SalePointHandler;
import com.valritix.mbcphone.xml.parser.SbpMemberBankHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DictionaryPagingDataWorker extends BaseDataWorker {

    /**
     * Read from "DictionaryName"; it selects the handler, the shape of the request and the special
     * item.
     */
    private final String dictionaryType;
    /**
     * The page to request, sent as the "p" filter attribute; Bundle.getInt yields 0 when
     * "PageNumber" is absent.
     */
    private final int pageNumber;

    public DictionaryPagingDataWorker(MBSClient client, String taskID,
                                      BankDataIndex bankData, Bundle bundle) {
        super(client, taskID, bankData, bundle);
        this.dictionaryType = workerParameters.getString("DictionaryName");
        this.pageNumber = workerParameters.getInt("PageNumber");
    }

    private String getCardType(Account account){
        // Derives the card-type code for one account from two permission checks on the account's
        // customer and branch record IDs.
        final AccountAccessChecker aac = AccountAccessChecker.getInstance();
        final boolean forTransfer = aac.isTransferPermitted(account.getCustomerBankRecordId(),
                account.getBranchBankRecordId());
        final boolean forWriteOff = AccountAccessChecker.getInstance().isWriteOffPermitted(account.getCustomerBankRecordId(),
                account.getBranchBankRecordId());
        // Both permissions give "2" and write-off alone gives "1". Transfer alone or neither gives
        // "", so transfer true with write-off false returns "".
        if (forTransfer && forWriteOff) {
            return "2";
        }
        else if (forWriteOff) {
            return "1";
        }
        return "";
    }

    /**
     * Returns null for a dictionary type not listed; run then fails in the cast or request and
     * reports the failure to the UI.
     */
    private LastPageAware getHandler(){
        // Each listed type gets a new handler bound to bankData. The same instance later parses
        // the reply and supplies both the page data and the last-page flag.
        LastPageAware handler = null;
        switch (dictionaryType) {
            case "BanksSbp":
                handler = new SbpMemberBankHandler(bankData);
                break;
            case "Country":
                handler = new CountryHandler(bankData);
                break;
            case "ContractorsGroupRequisites":
                handler = new ContractorsGroupRequisitesHandler(bankData);
                break;
            case "Contractors":
                handler = new ContractorHandler(bankData);
                break;
            case "CorpCard":
                handler = new CorpCardHandler(bankData);
                break;
            case "TSP":
                handler = new SalePointHandler(bankData);
                break;
            case "GoodsService":
                handler = new GoodsHandler(bankData);
                break;
            case "Currency":
                handler = new CurrencyHandler(bankData);
                break;
            case "Conversation":
                handler = new ConversationHandler(bankData);
                break;
            case "CBCCodes":
                handler = new CBCcodesHandler(bankData);
                break;
            case "BankRu":
                handler = new BankRuHandler(bankData);
                break;
        }
        return handler;
    }

    /**
     * Builds the placeholder entry that run appends after the final page.
     */
    private BaseDictionaryData getSpecialItem(){
        BaseDictionaryData data;
        switch (dictionaryType){
            // For TSP the placeholder is a SalePoint named with the localized noTsp string and
            // given BankRecordID "0".
            case "TSP": {
                data = new SalePoint();
                final String tspString = LocalizationUtils.getLocalizedString(application, StringIds.noTsp);
                ((SalePoint) data).setName(tspString);
                data.setBankRecordID("0");
                break;
            }
            default:
                // Every other type gets the entry DictionaryDescriptor creates for the type name.
                data = DictionaryDescriptor.createDictionaryData(dictionaryType);
        }
        return data;
    }

    /**
     * Builds the request for the current page: a header document plus one <p> filter whose
     * attributes depend on the type. A type not listed leaves the result null.
     */
    private Document getXMLDocument(){
        Document document = null;
        // The search text may be absent; each case that sends it substitutes "" for null.
        final String searchText = workerParameters.getString("Search");
        switch (dictionaryType){
            case "BankRu":
            // Only BankRu and CBCCodes use the "getfilterpart" action under their own lowercased
            // name. For example, BankRu on page 2 with search "abc" sends <p d="abc" p="2"/>.
            case "CBCCodes": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getfilterpart");
                final Element filter = document.createElement("p");
                filter.setAttribute("d", (searchText == null) ? "" : searchText);
                filter.setAttribute("p", String.valueOf(pageNumber));
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "BanksSbp": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getdict");
                final Element filter = document.createElement("p");
                filter.setAttribute("d", (searchText == null) ? "" : searchText);
                filter.setAttribute("p", String.valueOf(pageNumber));
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "Currency": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getdict");
                final Element filter = document.createElement("p");
                filter.setAttribute("p", String.valueOf(pageNumber));
                filter.setAttribute("t", (searchText == null) ? "" : searchText);
                // The constant-first equals makes a missing DocumentType yield false, so
                // curCardFilter is "1" only for CorpCardNew.
                final boolean isNewCorpCardDocumentType = "CorpCardNew"
                        .equals(workerParameters.getString("DocumentType"));
                filter.setAttribute("curCardFilter", (isNewCorpCardDocumentType) ? "1" : "0");
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "Country": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getdict");
                Element filter = document.createElement("p");
                filter.setAttribute("p", String.valueOf(pageNumber));
                filter.setAttribute("t", (searchText == null) ? "" : searchText);
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "ContractorsGroupRequisites":{
                // Both contractor variants request the "contractors" object rather than their
                // lowercased type name. This variant uses getfilterpart and also filters by INN
                // and KPP, each defaulting to "".
                document = getHeaderDocument("dictionary", "contractors", "getfilterpart");
                final Element filter = document.createElement("p");
                filter.setAttribute("p", String.valueOf(pageNumber));
                filter.setAttribute("g", workerParameters.getString("CustomerBankRecordId", ""));
                filter.setAttribute("d", (searchText == null) ? "" : searchText);
                filter.setAttribute("i", workerParameters.getString("INN", ""));
                filter.setAttribute("k", workerParameters.getString("KPP", ""));
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "Contractors": {
                document = getHeaderDocument("dictionary", "contractors", "getdict");
                final Element filter = document.createElement("p");
                filter.setAttribute("p", String.valueOf(pageNumber));
                filter.setAttribute("g", workerParameters.getString("CustomerBankRecordId", ""));
                filter.setAttribute("d", (searchText == null) ? "" : searchText);
                // The budget flag is passed through as given, or as "" when absent.
                filter.setAttribute("bu", workerParameters.getString("OnlyBudget", ""));
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "GoodsService": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getdict");
                final Element filter = document.createElement("p");
                filter.setAttribute("d", (searchText == null) ? "" : searchText);
                filter.setAttribute("p", String.valueOf(pageNumber));
                // The "n" attribute is always sent empty.
                filter.setAttribute("n", "");
                filter.setAttribute("o", workerParameters.getString("CustomerBankRecordId", ""));
                filter.setAttribute("doctype", workerParameters.getString("DocumentType", ""));
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "TSP": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getdict");
                final Element filter = document.createElement("p");
                filter.setAttribute("p", String.valueOf(pageNumber));
                filter.setAttribute("g", workerParameters.getString("CustomerBankRecordId", ""));
                filter.setAttribute("t", (searchText == null) ? "" : searchText);
                // The "m" attribute carries the generic "DATA" parameter, defaulting to "".
                filter.setAttribute("m", workerParameters.getString("DATA", ""));
                document.getDocumentElement().appendChild(filter);
                break;
            }
            case "CorpCard": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getdict");
                setupDocumentForCorpCards(document, searchText);
                break;
            }
            case "Conversation": {
                document = getHeaderDocument("dictionary", dictionaryType.toLowerCase(),
                        "getdict");
                final Element filter = document.createElement("p");
                // Conversation sends no search text; it filters by record, customer and document
                // type.
                filter.setAttribute("p", String.valueOf(pageNumber));
                filter.setAttribute("i", workerParameters.getString("BankRecordID", ""));
                filter.setAttribute("o", workerParameters.getString("CustomerBankRecordId", ""));
                filter.setAttribute("t", workerParameters.getString("DocumentType", ""));
                document.getDocumentElement().appendChild(filter);
                break;
            }
        }
        return document;
    }


    /**
     * Builds the CorpCard filter. It first sets scalar attributes for page, customer, card number
     * and holder name, then adds child elements for accounts, statuses and card types in that
     * order, and only then attaches the <p> to the root.
     */
    private void setupDocumentForCorpCards(Document document, String searchStrings){
        int[] accountsIDs = workerParameters.getIntArray("AccountsIds");
        final String customerBankRecordID = workerParameters.getString("CustomerBankRecordId", "");
        final String[] systemStatuses = workerParameters.getStringArray("SYSTEM_STATUSES");
        final String cardNumber = workerParameters.getString("CorpCardNumber", "");
        // The search text is sent as the holder-name filter, with null sent as "".
        final String holderName = (searchStrings == null) ? "" : searchStrings;
        final String[] cardTypes = workerParameters.getStringArray("CORP_CARD_TYPES_IDS");

        final Element filter = document.createElement("p");
        filter.setAttribute("p", String.valueOf(pageNumber));
        filter.setAttribute("o", customerBankRecordID);
        filter.setAttribute("cn", cardNumber);
        filter.setAttribute("chn", holderName);

        if (accountsIDs != null){
            for (int acctID: accountsIDs) {
                // IDs that bankData cannot resolve are skipped and produce no element.
                final Account account = bankData.findAccountById(acctID);
                if (account != null) {
                    final Element accountFilter = document.createElement("a");
                    accountFilter.setAttribute("a", account.getAccountNumber());
                    // Each account element carries the account number, the BIC of the branch from
                    // the account's context relation, and the card-type code from getCardType.
                    accountFilter.setAttribute("f", bankData.getRelation(account.getContextRelationID()).branch.getBIC());
                    accountFilter.setAttribute("d", getCardType(account));
                    filter.appendChild(accountFilter);
                }
            }
        }

        if (systemStatuses != null){
            for(final String acctSystemStatus: systemStatuses){
                // Null entries are skipped here and in the card-type loop, and a null array adds
                // no children.
                if (acctSystemStatus != null){
                    Element stateFilter = document.createElement("s");
                    stateFilter.setAttribute("v", acctSystemStatus);
                    filter.appendChild(stateFilter);
                }
            }
        }

        if (cardTypes != null){
            for (final String type: cardTypes){
                if (type != null){
                    Element typeFilter = document.createElement("t");
                    typeFilter.setAttribute("v", type);
                    filter.appendChild(typeFilter);
                }
            }
        }

        // Attached last, so all child elements are already in place.
        document.getDocumentElement().appendChild(filter);

    }

    @Override
    public void run() {
        try {
            final boolean isRefreshRequired = workerParameters.getBoolean("ClearDictionaryCache", false);
            // The placeholder here is controlled by SHOW_ITEM_SPECIAL.
            final boolean showSpecialItem = workerParameters.getBoolean("SHOW_ITEM_SPECIAL", false);

            BaseUIDrawer uiDrawer;
            List<BaseDictionaryData> dictionaryData;
            boolean isDataRequired;
            if (isRefreshRequired){
                application.getDictionaryCacheManager().clear(dictionaryType);
                dictionaryData = null;
            }
            else {
                dictionaryData = application.getDictionaryCacheManager().get(workerParameters, dictionaryType);
            }
            // A cache hit skips the request and leaves HasMoreData as it already was in the
            // parameters.
            isDataRequired = dictionaryData == null;

            boolean isServerRequestSucceeded = true;
            if (isDataRequired) {
                final LastPageAware handler = getHandler();
                final Document document = getXMLDocument();
                isServerRequestSucceeded = requestDataFromServer(document, (ErrorResponseHandler) handler);
                if (isServerRequestSucceeded) {
                    // Page data and the last-page flag are read from the handler only after the
                    // request succeeded.
                    dictionaryData = handler.getDictionaryData();
                    // An empty page counts as the last one whatever the handler reports. For
                    // example, 20 items with isLastPage false set HasMoreData to true, while 0
                    // items set it to false.
                    final boolean isLastPage = dictionaryData.isEmpty() || handler.isLastPage();
                    // Written before the put, so the parameters passed to the cache already carry
                    // the flag.
                    workerParameters.putBoolean("HasMoreData", !isLastPage);
                    application.getDictionaryCacheManager().put(dictionaryType, dictionaryData, workerParameters);
                    // The placeholder is appended at the end of the list, only with the final
                    // page, and only after the put call.
                    if (showSpecialItem && isLastPage) {
                        BaseDictionaryData specialData = getSpecialItem();
                        dictionaryData.add(specialData);
                    }
                }
            }

            // A cache hit or a successful request gives 1020; a failed request gives 1035 and
            // leaves dictionaryData null.
            final int msgType = (isServerRequestSucceeded) ? 1020
                    : 1035;
            uiDrawer = new GenericUIDrawer(this, msgType, 199);
            uiDrawer.setData(dictionaryData);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
            // Any exception, including one from a null handler or document, records a
            // server-connection error and posts type 1035 with no data set.
            addServerConnectionError();
            final BaseUIDrawer errorDrawer = new GenericUIDrawer(this, 1035, 199);
            errorDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, errorDrawer);
        } finally {
            // Always unregisters this worker, even after an exception.
            application.getDataWorkersManager().removeWorker(this);
        }
    }

}
