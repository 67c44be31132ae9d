/*
 * Signs a document with a key pair derived from the entered code, using two server round trips.
 * run calls checkCodeRequest, which sends the document with a CHECKCODE action and a Base64
 * certificate built from the derived public value. When the server answers status 1,
 * signatureRequest reuses that same key pair and certificate to sign a hash, then sends the
 * document again with a SIGNATURE action. Both steps read versions, validity times and algorithm
 * names from the session SIGN_PARAMS bundle and report results to the action manager under taskID.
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
import com.valritix.mbcphone.xml.parser.PutCheckCodeHandler;
import com.valritix.mbcphone.xml.parser.PutSignatureHandler;

import java.math.BigInteger;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Submit data to server
 */
public class SignETokenDataWorker extends BaseDataWorker
{
	private final BaseDocument document;
	
	private final String profileUID;
	
	public SignETokenDataWorker(MBSClient appContext, String actionId, BankDataIndex bankDataIndex, Bundle params)
	{
		super(appContext, actionId, bankDataIndex, params);
		// Both values come from the params Bundle: document is serialized by both requests, and
		// profileUID goes into the certificate, the hash and the signature.
		document = params.getParcelable("Document");
		profileUID = params.getString("AuthProfileUID");
	}
	
	private void checkCodeRequest() throws Exception
	{
		String bankTempID = workerParameters.getString("BankTempID");
		Document xmlDocument = super.getHeaderDocument("document", document.getDocumentType(), "put");
		document.fillXMLForPutAfter(xmlDocument,xmlDocument.getDocumentElement(), "CHECKCODE",bankTempID);
		Bundle signParams = application.getMainDataManager().sessionData.values.getBundle("SIGN_PARAMS");
		int signVersion = signParams.getInt("SIGN_VERSION");
		long timeStart = signParams.getLong("TIME_START");
		long timeEnd = signParams.getLong("TIME_END");
		String passWord = workerParameters.getString("CODE");
		String publicKeyAlgName = signParams.getString("PUBKEY_ALGORITHM");
		// The second element of this pair goes into the certificate below and the first later
		// signs the hash, so both requests must share this one instance.
		Pair<BigInteger, BigInteger> keyPair = CryptoUtils.generateKeyPair(passWord);
		// The validity window TIME_START..TIME_END and the key algorithm name come from
		// SIGN_PARAMS, and the record is passed on so the signature step can embed it.
		ExportRecord certificate = new ExportRecord(signVersion, profileUID, keyPair.second, publicKeyAlgName, timeStart, timeEnd);
		Node certificateNode = xmlDocument.createElement("c");
		// The certificate bytes travel as single-line Base64 (NO_WRAP) in a child element named c
		// under the root.
		certificateNode.setTextContent(Base64.encodeToString(certificate.toBytes(), Base64.NO_WRAP));
		xmlDocument.getDocumentElement().appendChild(certificateNode);
		PutCheckCodeHandler responseHandler = new PutCheckCodeHandler();
		if (super.requestDataFromServer(xmlDocument, responseHandler))
		{
			int status = responseHandler.getStatus();
			switch (status)
			{
			// Status 0 ends the flow without signing and reports how many attempts the handler
			// says remain.
			case 0:
				Bundle newData = new Bundle();
				newData.putInt("AttemptsLeft", responseHandler.getAttempts());
				application.getActionManager().catchWorkerCompleted(this.taskID, newData);
				break;
			// Status 1 goes on to signing, passing the password id taken from this same reply.
			case 1:
				reInitRequest();
				signatureRequest(responseHandler.getPasswordId(), keyPair,certificate);
				break;
			}
		}
		else
		{
			application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
		}
	}
	
	private void signatureRequest(String uniqueId,Pair<BigInteger, BigInteger> keyPair,ExportRecord exportRecord) throws TransformerException
	{
		Bundle signParams = application.getMainDataManager().sessionData.values.getBundle("SIGN_PARAMS");
		byte[] dataForSignBytes = signParams.getByteArray("DATA_FOR_SIGN_BYTE");
		int signVersion = signParams.getInt("SIGN_VERSION");
		String eToken = signParams.getString("ETOKEN_NUMBER").concat("|");
		String hashAlgName = signParams.getString("HASH_ALGORITHM");
		BigInteger publicExponent = CryptoUtils.modulus;
		// Fractional day count: epoch milliseconds are divided by 86,400,000 ms per day and 25569
		// is added, so epoch 0 gives 25569.0 and twelve hours later gives 25569.5; the same value
		// feeds both the hash and the signature.
		double excelTime = System.currentTimeMillis() / 86400000.0 + 25569.0;
		// The signed string is the eToken number, a pipe, then the id from the check-code reply,
		// for example 12345|abc.
		String strToSign = eToken.concat(uniqueId);
		byte[] hashData = CryptoUtils.computeSignHash(dataForSignBytes,
				profileUID, strToSign, excelTime);
		Pair<BigInteger,BigInteger> signPair = CryptoUtils.sign(keyPair.first,hashData);				
		// The two values in signPair, the hash algorithm name and the certificate from the
		// check-code step are packed into one signature blob labelled ETOKEN.
		byte[] signedData =  CryptoUtils.buildSignature(signVersion, "ETOKEN", profileUID, strToSign, excelTime, hashAlgName, signPair.first, signPair.second, exportRecord);
		// UID and signature are set on the document before it is filled into the SIGNATURE request
		// below.
		document.setUID(profileUID);
		document.setMobileSignatures(Base64.encodeToString(signedData, Base64.NO_WRAP));
		String bankTempID = workerParameters.getString("BankTempID");
		Document xmlDocument = super.getHeaderDocument("document", document.getDocumentType(), "put");
		document.fillXMLForPutAfter(xmlDocument,xmlDocument.getDocumentElement(), "SIGNATURE",bankTempID);
		PutSignatureHandler responseHandler = new PutSignatureHandler();
		if (super.requestDataFromServer(xmlDocument, responseHandler))
		{
			// Reports the document status, bank record id and document number parsed from the
			// signature reply.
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
			// An exception from either request, including one from the signing step, becomes a
			// server-connection error and a failure callback.
			checkCodeRequest();
		}
		catch (Exception e)
		{
			addServerConnectionError();
			application.getActionManager().catchWorkerFailed(this.taskID, this.errors);
		}
		finally
		{
			// The worker removes itself from the workers manager whichever way run ends.
			application.getDataWorkersManager().removeWorker(this);
		}		
	}
}
