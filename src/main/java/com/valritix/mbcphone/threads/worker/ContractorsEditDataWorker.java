/*
 * Saves a contractors group with its accounts, or deletes selected accounts, on the server. It
 * then updates the group object from the worker parameters and queues a single-run generic drawer.
 * run takes the action from CONTRACTORS_EDIT_ACTION_TYPE and sorts the target IDs so
 * updateContractorsGroup can binary-search them. prepareDocument fills a delete40 or add40
 * request. After a save, permanent IDs from the server replace temporary IDs on matching
 * contractors. After an accepted delete, the removed accounts are dropped from the group. A
 * rejected operation adds an error entry and picks the failure operation code.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;
import android.text.TextUtils;

import utils.App_Utilities;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.ContractorAddHandler;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContractorsEditDataWorker extends BaseDataWorker {

    /**
     * Assigned and sorted in run before prepareDocument and updateContractorsGroup read it. It may
     * be null for a save, where it is not read.
     */
    private String[] targetIds;

    public ContractorsEditDataWorker(MBSClient application, String taskID,
                                     BankDataIndex bankDataIndex, Bundle bundle) {
        super(application, taskID, bankDataIndex, bundle);
    }

    private ErrorResponseHandler getHandler(String type) {
        // Any type other than "DELETE" is handled as a save.
        return "DELETE".equals(type) ? new OperationResultHandler() : new ContractorAddHandler();
    }

    private void prepareDocument(Document document, String type, ContractorsGroup contractorsGroup) {
        if ("DELETE".equals(type)) {
            // One a element per target ID, in the sorted order run left the array in.
            for (String targetId : this.targetIds) {
                Element a = document.createElement("a");
                a.setAttribute("id", targetId);
                document.getDocumentElement().appendChild(a);
            }
        } else {
            Element p = document.createElement("p");
            // Group-level fields go on a single p element, and each account becomes its own a
            // element.
            p.setAttribute("c", this.workerParameters.getString("CustomerBankRecordId", ""));
            p.setAttribute("n", App_Utilities.orDefault(contractorsGroup.getName(), ""));
            p.setAttribute("k", App_Utilities.orDefault(contractorsGroup.getKPP(), ""));
            p.setAttribute("i", App_Utilities.orDefault(contractorsGroup.getINN(), ""));
            androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(p, "j", App_Utilities.orDefault(contractorsGroup.getLegalAddress(), ""),
                    document, p);

            for (Contractor contractor : contractorsGroup.getContractors()) {
                String bankRecordID = App_Utilities.orDefault(contractor.getBankRecordID(), "");
                String tempID = App_Utilities.orDefault(contractor.getTempId(), "");
                // An empty temp ID marks an account the server already knows: its bank record ID
                // goes in id and tempId is empty. Otherwise id is empty and the temp ID is sent;
                // updateContractorsGroup later looks that temp ID up in the returned map. Example:
                // tempId "t1", bank record ID "55" sends id="" and tempId="t1".
                boolean isExisting = TextUtils.isEmpty(tempID);
                Element a = document.createElement("a");
                a.setAttribute("a", App_Utilities.orDefault(contractor.getAccount(), ""));
                a.setAttribute("b", App_Utilities.orDefault(contractor.getBIC(), ""));
                a.setAttribute("bn", App_Utilities.orDefault(contractor.getBankName(), ""));
                a.setAttribute("e", App_Utilities.orDefault(contractor.getEmail(), ""));
                a.setAttribute("p", App_Utilities.orDefault(contractor.getPhone(), ""));
                // The budget flag is sent as "1" or "0".
                a.setAttribute("bu", contractor.isBudget() ? "1" : "0");
                a.setAttribute("id", isExisting ? bankRecordID : "");
                a.setAttribute("tempId", isExisting ? "" : tempID);
                androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(a, "ca", App_Utilities.orDefault(contractor.getCorrAccount(), ""),
                        document, a);
            }
        }
    }

    private void updateContractorsGroup(String type, ContractorsGroup existingGroup, Map<String, String> newIds) {
        if ("DELETE".equals(type)) {
            Iterator<Contractor> contractorIterator = existingGroup.getContractors().iterator();
            while (contractorIterator.hasNext()) {
                BaseDictionaryData element = contractorIterator.next();
                // A non-negative binarySearch result means the bank record ID is in targetIds,
                // which is only reliable because run sorted the array. Example: sorted {"10","7"},
                // contractor "7" is found at index 1 and removed.
                if (Arrays.binarySearch(this.targetIds, element.getBankRecordID()) > -1) {
                    contractorIterator.remove();
                }
            }
        } else if (newIds != null) {
            // A null map, as passed after a delete or returned by a save, leaves the contractors
            // unchanged.
            String name = existingGroup.getName();
            String inn = existingGroup.getINN();
            String kpp = existingGroup.getKPP();
            String address = existingGroup.getLegalAddress();
            for (Contractor contractor : existingGroup.getContractors()) {
                String bankRecordID = contractor.getBankRecordID();
                // The map is keyed by the contractor's temp ID (or its bank record ID when it has
                // none), and each entry is removed so it can be used only once. The resulting ID is
                // stored only when there is a match.
                String tempID = contractor.getTempId();
                String permanentID = newIds.remove(TextUtils.isEmpty(tempID) ? bankRecordID : tempID);
                if (permanentID != null) {
                    contractor.setBankRecordID(permanentID);
                    contractor.setTempId(null);
                }
                // The group's name, INN, KPP and address are copied onto every contractor, whether
                // or not it received a new ID.
                contractor.setNameShort(name);
                contractor.setINN(inn);
                contractor.setFiscalReasonCode(kpp);
                contractor.setLegalAddress(address);
            }
        }
    }

    // Публичные методы

    @Override
    public void run() {
        try {
            // Without an explicit action type, the worker saves.
            String type = this.workerParameters.getString("CONTRACTORS_EDIT_ACTION_TYPE", "SAVE");
            ContractorsGroup contractorsGroup = (ContractorsGroup) this.workerParameters
                    .getParcelable("CONTRACTORS_GROUP");
            this.targetIds = this.workerParameters.getStringArray("BankRecordIDs");
            // A delete with no IDs returns before any request or drawer. finally still unregisters
            // the worker.
            if (this.targetIds == null && "DELETE".equals(type))
                return;
            if (this.targetIds != null)
                Arrays.sort(this.targetIds);
            Document document = super.getHeaderDocument("dictionary", "remotecorresp",
                    "DELETE".equals(type) ? "delete40" : "add40");
            this.prepareDocument(document, type, contractorsGroup);
            ErrorResponseHandler handler = this.getHandler(type);
            BaseUIDrawer uiDrawer;
            if (super.requestDataFromServer(document, handler)) {
                if ("DELETE".equals(type)) {
                    // A delete counts only when the operation result is "1". That selects 2060;
                    // anything else selects 2065, adds a localized connection error, and leaves
                    // the group intact.
                    boolean isDeleted = "1".equals(((OperationResultHandler) handler).getOperationResult());
                    uiDrawer = new GenericUIDrawer(this, isDeleted ? 2060 : 2065, 199);
                    if (isDeleted) {
                        this.updateContractorsGroup(type, contractorsGroup, null);
                    } else {
                        this.errors.add(new Errors(0, "0", LocalizationUtils.getLocalizedString(this.application,
                                StringIds.errorServerConnectionOrResponseNotRecognized)));
                    }
                } else {
                    ContractorAddHandler addHandler = (ContractorAddHandler) handler;
                    boolean isAdded = addHandler.isSuccess();
                    // A save reports 1040 on success, or 1035 with the server's own message added
                    // to errors.
                    uiDrawer = new GenericUIDrawer(this, isAdded ? 1040 : 1035, 199);
                    if (isAdded)
                        this.updateContractorsGroup(type, contractorsGroup, addHandler.getTempIdsIdsMap());
                    else {
                        this.errors.add(new Errors(0, "0", addHandler.getMessage()));
                    }
                }
            } else {
                // When the request itself failed, the failure code for the action is chosen and no
                // error is added here.
                uiDrawer = new GenericUIDrawer(this, "DELETE".equals(type) ? 2065 : 1035, 199);
            }
            uiDrawer.setSingleRun(true);
            // Any change to contractorsGroup was made in place on the object taken from
            // workerParameters before the drawer is queued.
            this.application.getPendingUITaskManager().queueDrawer(this.taskID, uiDrawer);
        } catch (Exception ignore) {
        } finally {
            this.application.getDataWorkersManager().unregisterWorker(this);
        }
    }
}
