/*
 * Fetches one page of SBP document headers under a set of filters and hands a flat list to the UI.
 * prepareDocument builds a "p" element holding the page number and customer ID. Its children are
 * an "f" filter element filled by setupFilterElement, an "s" element per resolvable account, a
 * "qrType" element per QR type, and a "t" element per document type whose statuses come from
 * setupDocumentStatusesElement. run sends the request, flattens the grouped headers with
 * DocumentHelper, records in workerParameters under HasMoreData whether more pages remain, and
 * posts a single-run GenericUIDrawer. An exception still posts a failure drawer after adding a
 * server connection error.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.text.TextUtils;

import app.format.AmountFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CategoryItem;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.SbpDocsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpDocsListDataWorker extends BaseDataWorker {

    public SbpDocsListDataWorker(MBSClient application, String taskId, BankDataIndex bankData, Bundle parameters)
    {
        super(application, taskId, bankData, parameters);
    }

    private void prepareDocument(Document document) {
        Element element = document.createElement("p");
        // The page number defaults to 0 when the caller does not pass one.
        int pageNumber           = workerParameters.getInt("PageNumber", 0);
        String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
        element.setAttribute("p", String.valueOf(pageNumber));
        element.setAttribute("g", customerBankRecordId);
        Element filterElement = document.createElement("f");
        setupFilterElement(document, filterElement);
        element.appendChild(filterElement);
        int[] accountsIds = workerParameters.getIntArray("AccountsIds");
        if (accountsIds != null) {
            for (int index: accountsIds) {
                Account currentAccount = bankData.findAccountById(index);
                if (currentAccount == null) continue;
                RelationLink relationLink = bankData.getRelation(currentAccount.getContextRelationID());
                // The variable is reused for each "s" element. The "f" element has already been
                // appended, so reassigning the variable does not detach it.
                filterElement = document.createElement("s");
                filterElement.setAttribute("a", currentAccount.getAccountNumber());
                filterElement.setAttribute("k", relationLink.branch.getBIC());
                element.appendChild(filterElement);
            }
        }

        String[] qrTypes = workerParameters.getStringArray("QrTypes");

        if (qrTypes != null) {
            for (String qrType: qrTypes) {
                // Null entries in QrTypes are skipped, so they produce no empty qrType elements.
                if (qrType == null) continue;

                Element qrTypeElement = document.createElement("qrType");
                qrTypeElement.setAttribute("qr", qrType);
                element.appendChild(qrTypeElement);
            }
        }

        String categoryName = workerParameters.getString("CategoryName", "");
        String[] documentTypes = workerParameters.getStringArray("DocumentTypes");

        if (documentTypes != null) {
            for (String documentType: documentTypes) {
                Element documentTypeElement = document.createElement("t");
                documentTypeElement.setAttribute("n", documentType);
                // Each document type gets its own status list, because category statuses are
                // loaded per document type.
                setupDocumentStatusesElement(document, documentTypeElement, documentType, categoryName);
                element.appendChild(documentTypeElement);
            }
        }

        document.getDocumentElement().appendChild(element);
    }

    /**
     * The Status parameter takes priority. If its key is present, CategoryName is ignored
     * entirely. When no status list results, the "t" element carries only its "n" attribute.
     */
    private void setupDocumentStatusesElement(Document document, Element element, String documentType, String categoryName) {

        List <Integer> statusesIds = null;

        if (workerParameters.containsKey("Status")) {

            int status = workerParameters.getInt("Status");

            // -1: no status filter, -2: the removed statuses
            if (status != -1) {

                // For example, Status 5 yields one "a" child with s="5", while -2 yields one child
                // for each entry in StatusUtils.removedStatusIds.
                statusesIds = status == -2 ?
                        Arrays.asList(StatusUtils.removedStatusIds) :
                        Collections.singletonList(status);
            }

        } else {
            // Without Status, an empty CategoryName adds no status children.
            if (!TextUtils.isEmpty(categoryName)) {
                // "ALL" concatenates the statuses of every category configured for this document
                // type on PAGE_NAME. A status that belongs to two categories is appended twice.
                if ("ALL".equals(categoryName)) {

                    String pageName = workerParameters.getString("PAGE_NAME", "");

                    List<CategoryItem> categoryItems = application.getDBUtility().loadCategoriesForPage(documentType, pageName);

                    if (categoryItems != null) {

                        statusesIds = new ArrayList<>();

                        for (CategoryItem categoryItem : categoryItems) {

                            List<Integer> statusesForCategory = application.getDBUtility().loadStatusesForCategory(documentType, categoryItem.getCategoryName());

                            if (statusesForCategory != null) {
                                statusesIds.addAll(statusesForCategory);
                            }
                        }
                    }
                } else {

                    // Any other name loads only that category's statuses. A null result adds
                    // nothing.
                    statusesIds = application.getDBUtility().loadStatusesForCategory(documentType, categoryName);
                }
            }
        }

        if (statusesIds != null) {

            for (int statusId : statusesIds) {

                Element status = document.createElement("a");
                status.setAttribute("s", Integer.toString(statusId));
                element.appendChild(status);
            }
        }
    }

    private void setupFilterElement(Document document, Element filterElement) {
        String startDate    = workerParameters.getString("StartDatePeriod", "");
        String endDate      = workerParameters.getString("EndDatePeriod", "");
        String receivers    = workerParameters.getString("Receivers", "");
        // normalizeAmount may return null, and the attribute writes below replace null with an
        // empty string.
        String amountMin    = AmountFormatter.normalizeAmount(workerParameters.getString("MinAmount"));
        String amountMax    = AmountFormatter.normalizeAmount(workerParameters.getString("MaxAmount"));

        String phoneNumber  = workerParameters.getString("PHONE_NUMBER", "");
        String tspId        = workerParameters.getString("TSP_ID", "");

        filterElement.setAttribute("b", startDate == null? "": startDate);
        filterElement.setAttribute("e", endDate == null? "": endDate);
        filterElement.setAttribute("m", receivers);
        filterElement.setAttribute("w", amountMin == null? "": amountMin);
        filterElement.setAttribute("v", amountMax == null? "": amountMax);
        filterElement.setAttribute("phone", phoneNumber);
        filterElement.setAttribute("tspId", tspId);
    }

    @Override
    public void run()
    {
        try {
            Document requestDocument = super.getHeaderDocument("sbp", "alldocs", "headers");
            prepareDocument(requestDocument);
            SbpDocsHandler dataHandler = new SbpDocsHandler();
            boolean isResponseSuccess = super.requestDataFromServer(requestDocument, dataHandler);
            // The list stays null on failure, so the UI then receives null with code 1035.
            ArrayList sbpDocumentInformationBundles = null;
            if (isResponseSuccess) {
                sbpDocumentInformationBundles = DocumentHelper.flattenDocuments(dataHandler.getGroupHeaderList());

                // There is no more data when the server reports the last page or the flattened
                // page is null or empty. HasMoreData is written only on success, so a failed
                // request leaves any earlier value in place.
                boolean hasNoMoreData = dataHandler.isLastPage() || sbpDocumentInformationBundles == null || sbpDocumentInformationBundles.isEmpty();

                workerParameters.putBoolean("HasMoreData", !hasNoMoreData);
            }
            int resultCode = isResponseSuccess ? 1020 : 1035;
            BaseUIDrawer uiUpdater = new GenericUIDrawer(this, resultCode, 199);
            uiUpdater.setData(sbpDocumentInformationBundles);
            uiUpdater.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiUpdater);
        } catch (Exception e) {
            // This path posts the same failure code as an unsuccessful response, with null data,
            // so the UI is notified even when building or sending the request throws.
            addServerConnectionError();
            BaseUIDrawer uiUpdater = new GenericUIDrawer(this, 1035, 199);
            uiUpdater.setData(null);
            uiUpdater.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiUpdater);
        } finally {
            // Removes this task's ID from the manager's workers collection directly, instead of
            // going through removeWorker as the other workers do.
            application.getDataWorkersManager().workers.remove(getTaskID());
        }
    }
}
