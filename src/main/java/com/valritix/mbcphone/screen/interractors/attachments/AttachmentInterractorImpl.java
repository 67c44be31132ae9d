/*
 * Requests one attachment of a document, stores the decoded bytes as a file and hands that File to
 * an optional AttachmentListener. loadAttachment fills the request from the session, document and
 * attachment ids and sends it through the DocumentTaskExecutor. In the success callback it decodes
 * the reply and writes the file, using the Context and display name captured from its arguments.
 * The constructor's inject step must supply the service before any load.
 */
package com.valritix.mbcphone.screen.interractors.attachments;

import android.content.Context;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.news.AttachmentRequest;
import com.valritix.mbcphone.screen.model.docs.news.AttachmentResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;
import com.google.android.gms.dynamite.FileUtils;

import java.io.File;

public class AttachmentInterractorImpl {
    public AttachmentListener attachmentInterractorListener;
    /**
     * Package-private so AttachmentInterractorInjector can set it.
     */
    DocumentTaskExecutor service;

    public AttachmentInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    public void loadAttachment(Context context, String userSessionId, String docId, String attachmentId, final String attachmentName){
        AttachmentRequest attachmentRequest = new AttachmentRequest();
        attachmentRequest.userSessionId = userSessionId;
        // The ids go in the nested Attachment element, not on the request itself; setting them
        // after linking works because the request holds the same object.
        AttachmentRequest.Attachment attachment = new AttachmentRequest.Attachment();
        attachmentRequest.attachment = attachment;
        attachment.docId = docId;
        attachment.attachmentId = attachmentId;

        service.execute(attachmentRequest, new DocumentListener() {
            @Override
            public BaseDocument parse(String responseXml) {
                try {
                    return DocumentUtils.stringToXml(responseXml, AttachmentResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                // Decoding and writing happen only when a listener is set, so with no listener the
                // reply is dropped and no file is created.
                if (attachmentInterractorListener != null) {
                    AttachmentResponse attachmentResponse = (AttachmentResponse) response;
                    byte[] file = FileUtils.decodeBase64(attachmentResponse.attachment.base64File);
                    // The file name combines the caller's attachmentName with the server's
                    // fileName and type, and "attachments" is passed as the last argument to
                    // writeFile.
                    File createdFile = FileUtils.writeFile(context, file,
                            FileUtils.attachmentFileName(attachmentName,
                                    attachmentResponse.attachment.fileName,
                                    attachmentResponse.attachment.type), "attachments");
                    attachmentInterractorListener.onAttachmentLoadSuccess(createdFile);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (attachmentInterractorListener != null) {
                    attachmentInterractorListener.onAttachmentLoadFailed(error);
                }
            }
        });
    }
}
