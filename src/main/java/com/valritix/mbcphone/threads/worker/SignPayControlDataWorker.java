/*
 * Confirms a PayControl check with the server in one of two forms, chosen by whether the params
 * carried a Document. With a document, checkPcTransaction sets the profile UID on it and sends it
 * with a PC_INTERNAL_CHECK action under the BankTempID. Without one, checkPcOperation builds a
 * MULTI_PC_INTERNAL_CHECK request for PC_OPERATION_ID and adds the user element u. Both parse the
 * reply with AuthPayControlHandler and report PayControlConfirmed, plus their results, to the
 * action manager.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.xml.parser.AuthPayControlHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Submit data to server
 */
public class SignPayControlDataWorker extends BaseDataWorker
{
	private final BaseDocument document;
	
	private final String profileUID;
	
	private final String documentId;
	
	private final String documentType;
	
	private final String pcOperationId;
	

	public SignPayControlDataWorker(MBSClient appContext, String actionId, BankDataIndex bankDataIndex, Bundle params)
	{
		super(appContext, actionId, bankDataIndex, params);
		document = params.getParcelable("Document");
		profileUID = params.getString("AuthProfileUID");
		// documentId holds BankTempID and is read only on the single-document path, while
		// pcOperationId is read only on the operation path.
		documentId = params.getString("BankTempID");
		documentType = params.getString("DocumentType");
		pcOperationId = params.getString("PC_OPERATION_ID");
	}
	
	private void checkPcOperation() throws Exception
	{
		// With no document to ask for its type, the header takes the type from the DocumentType
		// parameter.
		Document xmlDocument = super.getHeaderDocument("document", documentType, "put");
		Element requestedAction = xmlDocument.createElement("RequestedAction");
		requestedAction.setAttribute("v", "MULTI_PC_INTERNAL_CHECK");
		androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(requestedAction, "operid", pcOperationId, xmlDocument, requestedAction);
		Node userNode = xmlDocument.createElement("u");
		userNode.setTextContent(profileUID);
		xmlDocument.getDocumentElement().appendChild(userNode);
		AuthPayControlHandler responseHandler = new AuthPayControlHandler(2);
		if (super.requestDataFromServer(xmlDocument, responseHandler))
		{
			Bundle newData = new Bundle();
			newData.putBoolean("PayControlConfirmed", true);
			// Batch counters for all, succeeded, failed, signed, unsigned, sent and unsent items,
			// as parsed from the reply.
			newData.putInt("ALL_COUNT", responseHandler.getAllCount());
			newData.putInt("SUCCESS_COUNT", responseHandler.getSuccessCount());
			newData.putInt("FAIL_COUNT", responseHandler.getFailCount());
			newData.putInt("SIGNED_COUNT", responseHandler.getSignedCount());
			newData.putInt("UNSIGNED_COUNT", responseHandler.getUnsignedCount());
			newData.putInt("SENT_COUNT", responseHandler.getSentCount());
			newData.putInt("UNSENT_COUNT", responseHandler.getUnsentCount());
			application.getActionManager().catchWorkerCompleted(this.taskID, newData);
		}
		else
		{
			application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
		}
	}
	
	private void checkPcTransaction() throws Exception
	{
		Document xmlDocument = super.getHeaderDocument("document", document.getDocumentType(), "put");
		// The UID is set before the document fills the request XML.
		document.setUID(profileUID);
		document.fillXMLForPutAfter(xmlDocument,xmlDocument.getDocumentElement(), "PC_INTERNAL_CHECK",documentId);
		AuthPayControlHandler responseHandler = new AuthPayControlHandler(2);
		if (super.requestDataFromServer(xmlDocument, responseHandler))
		{
			Bundle newData = new Bundle();
			newData.putBoolean("PayControlConfirmed", true);
			// The single-document result carries status, bank record id and document number
			// instead of batch counters.
			newData.putInt("Status", responseHandler.getDocStatus());
			newData.putString("BankRecordID", responseHandler.getDocBankRecordId());
			newData.putString("DocumentNumber", responseHandler.getDocNumber());
			application.getActionManager().catchWorkerCompleted(this.taskID, newData);
		}
		else
		{
			application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
		}
	}

	@Override
	public void run()
	{
		try
		{
			// A parceled document selects the single-transaction check, and a missing one selects
			// the multi-operation check.
			if (document != null)
			{
				checkPcTransaction();
			}
			else
			{
				checkPcOperation();
			}
		}
		catch (Exception e)
		{
			// Any exception from either path becomes a server-connection error and a failure
			// callback, and the worker is removed in every case.
			addServerConnectionError();
			application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
		}
		finally
		{
			application.getDataWorkersManager().removeWorker(this);
		}
	}

}
