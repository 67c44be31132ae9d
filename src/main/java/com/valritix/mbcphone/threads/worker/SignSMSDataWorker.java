/*
 * Confirms an SMS code for one document or for a batch, and on cards where isDBOx64 is true it
 * also signs. run builds a CHECKCODE request from the document or a MULTI_CHECKCODE request from
 * DocumentType, then adds a c element holding either the raw code or a Base64 certificate from
 * generateCert. CorrectSMSHandler decides what follows. An authorized reply either leads to
 * signatureRequest, which reuses the key pair and certificate that generateCert stored, or is
 * reported directly. An unauthorized reply reports AttemptsLeft.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.toolset.CryptoUtils;
import com.valritix.mbcphone.toolset.ExportRecord;
import com.valritix.mbcphone.xml.parser.CorrectSMSHandler;
import com.valritix.mbcphone.xml.parser.PutSignatureHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Submit data to server
 */
public class SignSMSDataWorker extends BaseDataWorker
{
	private final BaseDocument document;
	
	private final String profileUID;
	
	/**
	 * cert and privatePublicPair are written by generateCert and read by signatureRequest, so
	 * generateCert must run first; run calls signatureRequest only on the isDBOx64 path, where
	 * generateCert has already run.
	 */
	private ExportRecord cert;
	
	private Pair<BigInteger, BigInteger> privatePublicPair;
	
	private final String documentType;
	
	public SignSMSDataWorker(MBSClient appContext, String actionId, BankDataIndex bankDataIndex, Bundle params)
	{
		super(appContext, actionId, bankDataIndex, params);
		document = params.getParcelable("Document");
		profileUID = params.getString("AuthProfileUID");
		documentType = params.getString("DocumentType");		
	}

	/**
	 * Derives a key pair from the entered code, keeps it and the resulting certificate in fields,
	 * and returns the certificate as single-line Base64 for the c element.
	 */
	private String generateCert(String password) throws UnsupportedEncodingException
	{
		Bundle signParams = application.getMainDataManager().sessionData.values.getBundle("SIGN_PARAMS");
		int signVersion = signParams.getInt("SIGN_VERSION");
		long timeStart = signParams.getLong("TIME_START");
		long timeEnd = signParams.getLong("TIME_END");
		String publicKeyAlgName = signParams.getString("PUBKEY_ALGORITHM");
		// The second element goes into the certificate and the first later signs the hash.
		privatePublicPair = CryptoUtils.generateKeyPair(password);
		cert = new ExportRecord(signVersion, profileUID, privatePublicPair.second, publicKeyAlgName, timeStart, timeEnd);
		return Base64.encodeToString(cert.toBytes(), Base64.NO_WRAP);
	}

	private Document getXMLDocumentForMultiSign()
	{
		// The batch request has no document, so its header type comes from the DocumentType
		// parameter.
		Document xmlDocument = super.getHeaderDocument("document", documentType, "put");
		Element requestedAction = xmlDocument.createElement("RequestedAction");
		androidx.mediarouter.media.CommonCalls.setAttributeAndAppend(requestedAction, "v", "MULTI_CHECKCODE", xmlDocument, requestedAction);
		return xmlDocument;
	}

	private Document getXMLDocumentForSingleSign() throws Exception
	{
		// The single-document request identifies the document by the BankTempID parameter.
		String bankTempID = workerParameters.getString("BankTempID");
		Document xmlDocument = super.getHeaderDocument("document", document.getDocumentType(), "put");
		document.fillXMLForPutAfter(xmlDocument,xmlDocument.getDocumentElement(), "CHECKCODE",bankTempID);
		return xmlDocument;
	}
	
	private void signatureRequest() throws TransformerException
	{
		// reInitRequest runs before this second round trip, ahead of building its own header
		// document.
		reInitRequest();
		Bundle signParams = application.getMainDataManager().sessionData.values.getBundle("SIGN_PARAMS");
		byte[] dataForSignBytes = signParams.getByteArray("DATA_FOR_SIGN_BYTE");
		int signVersion = signParams.getInt("SIGN_VERSION");
		// TELEPHONE and CODE_ID default to empty strings, so with both missing the signed string
		// is just a pipe.
		String telephone = signParams.getString("TELEPHONE", "");
		String codeId = signParams.getString("CODE_ID", "");
		String hashAlgName = signParams.getString("HASH_ALGORITHM");
		BigInteger publicExponent = CryptoUtils.modulus;
		// Epoch milliseconds become a fractional day count, 86,400,000 ms per day plus 25569, so
		// epoch 0 gives 25569.0; one value feeds both the hash and the signature.
		double excelTime = System.currentTimeMillis() / 86400000.0 + 25569.0;
		String strToSign = telephone.concat("|").concat(codeId);
		byte[] hashData = CryptoUtils.computeSignHash(dataForSignBytes,
				profileUID, strToSign, excelTime);
		Pair<BigInteger,BigInteger> signPair = CryptoUtils.sign(privatePublicPair.first,hashData);				
		// Same packing as the eToken flow, but labelled SMS, and it uses the certificate stored by
		// generateCert.
		byte[] signedData =  CryptoUtils.buildSignature(signVersion, "SMS", profileUID, strToSign, excelTime, hashAlgName, signPair.first, signPair.second, cert);
		document.setUID(profileUID);
		document.setMobileSignatures(Base64.encodeToString(signedData, Base64.NO_WRAP));
		String bankTempID = workerParameters.getString("BankTempID");
		Document xmlDocument = super.getHeaderDocument("document", document.getDocumentType(), "put");
		document.fillXMLForPutAfter(xmlDocument,xmlDocument.getDocumentElement(), "SIGNATURE",bankTempID);
		PutSignatureHandler responseHandler = new PutSignatureHandler();
		if (super.requestDataFromServer(xmlDocument, responseHandler))
		{
			Bundle newData = new Bundle();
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
			Document xmlDocument;
			// A parceled document means single-document confirmation, and its absence means batch
			// confirmation.
			if (document != null)
			{
				xmlDocument = getXMLDocumentForSingleSign();
			}
			else
			{	
				xmlDocument = getXMLDocumentForMultiSign();
			}
			String password = workerParameters.getString("CODE");
			Node pwdXmlNode = xmlDocument.createElement("c");
			// On isDBOx64 cards the server receives a certificate derived from the code instead of
			// the code itself.
			if (bankData.card.isDBOx64())
			{
				pwdXmlNode.setTextContent(generateCert(password));
			}
			else
			{
				pwdXmlNode.setTextContent(password);
			}
			xmlDocument.getDocumentElement().appendChild(pwdXmlNode);				
			CorrectSMSHandler responseHandler = new CorrectSMSHandler();				
			if (super.requestDataFromServer(xmlDocument, responseHandler))
			{
				if (responseHandler.isAuthorized())
				{
					// Signing follows only on isDBOx64 cards; otherwise this check-code reply is
					// already the final result.
					if (bankData.card.isDBOx64())
					{
						signatureRequest();
					}
					else
					{
						Bundle newData = new Bundle();						
						// A single document gets status, bank record id and number, and a batch
						// gets the item counters.
						if (document != null)
						{
							newData.putInt("Status", responseHandler.getDocStatus());
							newData.putString("BankRecordID", responseHandler.getDocBankRecordId());
							newData.putString("DocumentNumber", responseHandler.getDocNumber());
										
						}
						else
						{
							newData.putInt("ALL_COUNT", responseHandler.getAllCount());
							newData.putInt("SUCCESS_COUNT", responseHandler.getSuccessCount());
							newData.putInt("FAIL_COUNT", responseHandler.getFailCount());
							newData.putInt("SIGNED_COUNT", responseHandler.getSignedCount());
							newData.putInt("UNSIGNED_COUNT",responseHandler.getUnsignedCount());
							newData.putInt("SENT_COUNT", responseHandler.getSentCount());
							newData.putInt("UNSENT_COUNT",responseHandler.getUnsentCount());
						}
						application.getActionManager().catchWorkerCompleted(this.taskID, newData);
					}
				}
				else
				{
					// A rejected code still completes rather than fails, carrying the attempts the
					// server says are left.
					Bundle newData = new Bundle();
					newData.putInt("AttemptsLeft",responseHandler.getAttemptsLeft());
					application.getActionManager().catchWorkerCompleted(this.taskID, newData);							
				}
			}
			else
			{
				application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
			}
		}
		catch (Exception e)
		{
			// Any exception, including one during signing, becomes a server-connection error and a
			// failure callback.
			addServerConnectionError();
			application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
		}
		finally
		{
			application.getDataWorkersManager().removeWorker(this);
		}
	}

}
