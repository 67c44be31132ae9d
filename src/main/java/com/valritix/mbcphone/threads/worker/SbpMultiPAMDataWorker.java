/*
 * Sends one long-polling request that applies a single action to a set of selected ids, then
 * reports the per-status counts to the action manager. The constructor reads the document type and
 * the id set from the bundle. run builds a header document with method "put", fills the body
 * through buildXMLDocument and lets the handler parse the reply. It then signals completion with a
 * bundle of counts, or failure with the accumulated errors. Any exception becomes a connection
 * error, and the worker removes itself from the workers manager in every case.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.xml.parser.SbpMultiPAMHandler;

import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SbpMultiPAMDataWorker extends BaseDataWorker {
    private final Set<String> selectionIDs;
    private final String documentType;

    public SbpMultiPAMDataWorker(MBSClient application, String taskId, BankDataIndex srcBankData, Bundle parameters) {
        super(application, taskId, srcBankData, parameters);
        // Marks the request as long polling in the HTTP headers, so the header is in place before
        // run sends anything.
        httpRequest.headers.put("LongPolling", "true");
        documentType = parameters.getString("DocumentType");
        // The cast needs a serializable Set under this key; any other type throws here in the
        // constructor rather than in run, while a missing key leaves null.
        selectionIDs = (Set<String>) parameters.getSerializable("SELECTION_IDS");
    }

    /**
     * Builds the request body: a "RequestedAction" element carrying the fixed action value, then
     * one element per selected id.
     */
    private void buildXMLDocument(Document doc) {
        String valueNode = "v";
        String aNode = "a";
        String idNode = "id";
        Element root = doc.createElement("RequestedAction");
        // The helper CommonCalls.setAttributeAndAppend is passed the parent, tag name, value, document and parent again; its
        // effect is not shown here, so keep the argument order when editing.
        androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(root, valueNode,"MULTI_PAM", doc, root);
        // One "a" element per selected id; a null set throws and run reports it as a failure.
        for(String curId : selectionIDs) {
            Element idNodeElement = doc.createElement(aNode);
            androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(idNodeElement, idNode, curId, doc, idNodeElement);
        }
    }

    @Override
    public void run() {
        try {
            final String documentNode = "document";
            final String documentMethod = "put";

            Document xmlDocument = getHeaderDocument(documentNode, documentType, documentMethod);
            buildXMLDocument(xmlDocument);

            SbpMultiPAMHandler sbpMultiPAMHandler = new SbpMultiPAMHandler();
            boolean errorsIsEmpty = super.requestDataFromServer(xmlDocument, sbpMultiPAMHandler);
            if (errorsIsEmpty) {

                Bundle bundle = new Bundle();

                // When the handler reports no success count, the sent count is used instead; for
                // example, success 0 and sent 5 gives SUCCESS_COUNT 5. The fail count falls back
                // to the unsent count in the same way.
                int successCount = sbpMultiPAMHandler.getSuccessCount() != 0 ? sbpMultiPAMHandler.getSuccessCount() : sbpMultiPAMHandler.getSentCount();
                int failCount = sbpMultiPAMHandler.getFailCount() != 0 ? sbpMultiPAMHandler.getFailCount() : sbpMultiPAMHandler.getUnsentCount();
                // The derived counts and the raw counts all go into one bundle, which is passed
                // with the task id to catchWorkerCompleted.
                bundle.putInt("ALL_COUNT", sbpMultiPAMHandler.getAllCount());
                bundle.putInt("SUCCESS_COUNT", successCount);
                bundle.putInt("FAIL_COUNT", failCount);
                bundle.putInt("SIGNED_COUNT", sbpMultiPAMHandler.getSignedCount());
                bundle.putInt("UNSIGNED_COUNT", sbpMultiPAMHandler.getUnsignedCount());
                bundle.putInt("SENT_COUNT", sbpMultiPAMHandler.getSentCount());
                bundle.putInt("UNSENT_COUNT", sbpMultiPAMHandler.getUnsentCount());

                application.getActionManager().catchWorkerCompleted(taskID, bundle);

            } else {
                application.getActionManager().catchWorkerFailed(taskID, errors);
            }
        } catch (Exception e) {
            // Records a connection error in the shared errors list before the failure is reported,
            // so the failure carries it.
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        } finally {
            // Runs after success, failure and exception alike, so the worker is deregistered
            // whenever run ends.
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
