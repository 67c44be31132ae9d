/*
 * Runs a network task on a worker thread and turns each failure into a localized message for the
 * listener's onFailed. Subclasses put the request in runTask; run checks the network first and
 * picks the message by exception type.
 */
package com.valritix.mbcphone.screen.modules;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.structures.StructureException;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.NetworkUtils;

import app.resources.StringIds;

import java.net.ConnectException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.inject.Inject;
import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;

import org.apache.http.client.ClientProtocolException;

public abstract class BaseTaskRunnable implements Runnable {

    protected final DocumentListener listener;

    @Inject
    OkHttpClient okHttpClient;

    public BaseTaskRunnable(DocumentListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // With no connection, a StructureException is thrown before runTask, so the no-network
            // message is shown and no request is made.
            if (!NetworkUtils.hasNetworkConnection(MBSClient.getAppContext()))
                throw new StructureException();
            runTask();
        } catch (UnknownHostException | SocketTimeoutException | PortUnreachableException | ConnectException e) {
            showError(e, StringIds.errorServerUnavailable);
        } catch (StructureException e) {
            showError(e, StringIds.errorNetworkUnavailable);
        } catch (ClientProtocolException e) {
            showError(e, StringIds.errorNetworkHTTP);
        } catch (SSLException e) {
            showError(e, StringIds.errorNetworkSSL);
        } catch (Exception e) {
            showError(e, StringIds.errorNetworkUnknown);
        }
    }
    
    public abstract void runTask() throws Exception;

    public void showError(Exception e, String message) {
        // With a null listener the failure is dropped; otherwise the text is wrapped in a
        // DocumentError.
        StringBuilder userMessage = new StringBuilder(message);
        if (listener != null) {
            listener.onFailed(new DocumentError(userMessage.toString()));
        }
    }

    /**
     * Looks up the localized text for the resource ID in the app context, then reports it.
     */
    public void showError(Exception e, int stringResId) {
        String message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), stringResId);
        showError(e, message);
    }
}
