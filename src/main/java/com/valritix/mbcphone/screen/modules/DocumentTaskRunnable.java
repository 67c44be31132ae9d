/*
 * Sends one XML document by POST and hands the reply to the listener. runTask looks up a stored
 * version for the document, writes it into the root's v attribute, adds fixed headers and the
 * session header, then parses the body: a parsed document goes to onSuccess, otherwise the error
 * is checked for an expired session before onFailed.
 */
package com.valritix.mbcphone.screen.modules;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.SessionErrorChecker;

import javax.inject.Inject;

import network.CookieStorage;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DocumentTaskRunnable extends BaseTaskRunnable {

    @Inject
    AppMbsData app;

    @Inject
    AppSharedPreference appSharedPreference;

    private final BaseDocument document;

    public DocumentTaskRunnable(BaseDocument document, DocumentListener listener) {
        super(listener);
        // Injection runs in the constructor, so the injected fields are set before the executor
        // calls runTask.
        MBSClient.getAppComponent().inject(this);
        this.document = document;
    }

    @Override
    public void runTask() throws Exception {
        String documentVersion = null;
        // The lookup needs type, name and context to be non-null and the app to be initialized;
        // otherwise the version already in the document stays.
        if (document.name != null && document.context != null && document.documentType != null
          && !MBSClient.getAppContext().isAppNotInitialized()) {
            documentVersion = MBSClient.getAppContext().getDBUtility()
              .getVersionInfo(document.documentType, document.name, document.context);
        }
        // For example, a stored version 2.3 turns a root that starts <R v="1.0" into <R v="2.3";
        // the pattern matches only one to three digits on each side of the dot.
        if (documentVersion != null) {
            document.version = documentVersion;
        }
        // the stored version replaces the one in the root element's "v" attribute
        String requestBody = org.spongycastle.jcajce.provider.digest.StringJoins.concat("<?xml version=\"1.0\" encoding=\"utf-8\"?>",
          (documentVersion != null ?
            DocumentUtils.documentToString(document)
            .replaceFirst("(<R[^>]*v=\")[0-9]{1,3}\\.[0-9]{1,3}(\"[^>]*>)", "$1" + documentVersion + "$2") :
            DocumentUtils.documentToString(document)));

        // The header name comes from settings; when none is saved, no session header is sent.
        String headerNameForSID = appSharedPreference.readHeaderNameForSID();
        Request.Builder requestBuilder = new Request.Builder()
          .addHeader("content-type", "text/xml")
          .addHeader("charset", "utf-8")
          .addHeader("accept-language", "ru")
          .addHeader("accept", "*/*")
          .addHeader("AppLanguage", LocalizationUtils.getSystemName(MBSClient.getAppContext()))
          .addHeader("AppVersionName", "4.8.5.03")
          .addHeader("DeviceOSType", "Android")
          .addHeader("AppMSType", Integer.toString(0))
          .url(CookieStorage.getServiceUrl(appSharedPreference))
          .post(RequestBody.create(MediaType.parse("text/xml"), requestBody));

        if (headerNameForSID != null) {
            // With a header name but no token, the header is still sent with an empty value;
            // otherwise it reads SID= followed by the token.
            requestBuilder.addHeader(headerNameForSID, app.token == null ? "" : ("SID=" + app.token));
        }
        // The call blocks this pool thread, and the HTTP status is not checked: every body goes to
        // parse.
        Response result = okHttpClient.newCall(requestBuilder.build()).execute();
        // The bytes are decoded with the platform default charset.
        String body = new String(result.body().bytes());
        if (listener != null) {
            BaseDocument document = listener.parse(body);
            if (document != null) {
                listener.onSuccess(document);
            } else {
                DocumentError error = DocumentUtils.handleError(body);
                SessionErrorChecker errorChecker = MBSClient.getAppContext().getErrorHandler();
                boolean isSessionExpired = false;
                if (error != null) {
                    DocumentError.Message message = error.message;
                    if (message != null) {
                        isSessionExpired = errorChecker.checkSessionExpired(message.code, message.text);
                    }
                }
                // When the handler treats the error as an expired session, onFailed is skipped; a
                // null error is still passed to onFailed.
                if (!isSessionExpired) {
                    listener.onFailed(error);
                }
            }
        }
    }
}
