/*
 * Downloads the rate scales file for deposits, or for the minimum-balance variant. The
 * DocumentType parameter chooses the request section, and the record id and currency code are sent
 * as "a" and "iso". On success the Base64 attachment from the handler is decoded and written to
 * "attachments". The worker queues a single-run ExportUIDrawer holding the file, or null plus a
 * localized error. It always removes itself from the data workers manager at the end.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.ExportUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.DocumentAttachmentHandler;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Скачать бинарный файл тарифных сеток по вкладам
 */
public class DownloadInvestmentRateScalesDataWorker extends BaseDataWorker
{
	public DownloadInvestmentRateScalesDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);
	}


	@Override
	public void run() {
		try{
			// getString without a default returns null for an absent key, and
			// "MinBalance".equals(null) is false. So a missing DocumentType gives "investments",
			// and only the exact value "MinBalance" gives "minBalance"; a value of "minbalance"
			// would also fall back to "investments".
			String documentType = "MinBalance".equals(workerParameters.getString("DocumentType")) ? "minBalance" : "investments";
			String bankRecordId = workerParameters.getString("BankRecordID", "");
			String currencyCode = workerParameters.getString("CURRENCY_CODE", "");
			String fileName = workerParameters.getString("Name", "");
			// The section chosen above is passed as the second header argument, so both variants
			// use the same "ratescales" request.
			Document document = getHeaderDocument("file",documentType,"ratescales");
			Element params = document.createElement("p");
            params.setAttribute("a", bankRecordId);
            params.setAttribute("iso", currencyCode);
            document.getDocumentElement().appendChild(params);

			DocumentAttachmentHandler handler = new DocumentAttachmentHandler();
			boolean isSuccess = requestDataFromServer(document, handler);

			File file = null;
			if(isSuccess){
				// Decoding happens only after a successful request; the file name combines the
				// caller's Name with the server's file name and extension.
				byte[] bytes = com.google.android.gms.dynamite.FileUtils.decodeBase64(handler.getAttachmentBase64String());
				String resultFilename = com.google.android.gms.dynamite.FileUtils.attachmentFileName(fileName,handler.getFileName(),
						handler.getFileExt());
				file = com.google.android.gms.dynamite.FileUtils.writeFile(application, bytes,
						resultFilename, "attachments");
			}

			if(file == null) {
				String error_desc = "";
				// A successful request with no file yields the invalid-file message, and a failed
				// request yields the load-error message.
				if(isSuccess) error_desc = LocalizationUtils.getString(application, StringIds.messageFileNotFoundOrInvalid);
				else error_desc = LocalizationUtils.getString(application, StringIds.errorAttachmentLoad);
				errors.add(new Errors(0, "0", error_desc));
			}

			// The code is 1040 when a file was saved and 1035 otherwise.
			int resultCode = (file != null ? 1040 : 1035);

			final int msgId = 199;
			BaseUIDrawer drawer = new ExportUIDrawer(this,resultCode,msgId);
			drawer.setData(file);
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// Deregistration sits in finally, so it also runs when decoding or writing throws.
			application.getDataWorkersManager().removeWorker(this);
		}
	}
}
