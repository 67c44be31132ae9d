/*
 * Handles the outcome of a request for a PcUser and passes it to a CallbackRelay. Each notice goes
 * through PCSDK.runCallback. deliverResult forwards a worker, and deliverResponse picks one of
 * three paths from response.label: cancelled, failed, or any other label, which counts as success.
 * The success path updates the session before the notice is sent.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;
import androidx.camera.camera2.internal.SdkNoticeTask;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.altatro.paycontrol.sdk.LabeledValue;

public final class AnswerCallback implements ResultSink {
    public final boolean requireSignature;
    public final boolean skipSignature;
    public final PcUser session;
    public final CallbackRelay keyStore;
    public final boolean pushEnabled;
    public final boolean deviceInfoEnabled;
    public final Bundle extras;

    /**
     * Creates a new instance of the AnswerCallback class.
     *
     * @param requireSignature whether a signature is required
     * @param skipSignature whether to keep the signature when the task is cancelled
     * @param session the PC user associated with the answer
     * @param keyStore the relay that receives the result
     * @param pushEnabled whether the user flags are updated on success
     * @param deviceInfoEnabled whether the push address is read from the extras
     * @param extras additional extras in the form of a Bundle
     */
    public AnswerCallback(boolean requireSignature, boolean skipSignature, PcUser session, CallbackRelay keyStore, boolean pushEnabled, boolean deviceInfoEnabled, Bundle extras) {
        this.requireSignature = requireSignature;
        this.skipSignature = skipSignature;
        this.session = session;
        this.keyStore = keyStore;
        this.pushEnabled = pushEnabled;
        this.deviceInfoEnabled = deviceInfoEnabled;
        this.extras = extras;
    }

    @Override
    public final void deliverResult(ThreadWrapper worker) {
        // Code 11 marks the result that carries the worker.
        PCSDK.runCallback(new SdkNoticeTask(keyStore, worker, 11));
    }

    @Override
    public final void deliverResponse(LabeledValue response) {
        boolean isCodeword;
        // On cancel, the signature is reset only when it is required and skipSignature is false;
        // the relay then gets notice 10.
        if (response.label == ResultCode.TaskCancelled) {
            if (requireSignature && !skipSignature) {
                session.resetSignature(SignatureType.SIGNATURE);
            }

            PCSDK.runCallback(new SdkNoticeTask(keyStore, 10));
        } else {
            // On failure, the signature is reset whenever it is required, whatever skipSignature
            // says, and the full response goes to CallbackDispatcher kind 4.
            if (response.label == ResultCode.RequestFail) {
                if (requireSignature) {
                    session.resetSignature(SignatureType.SIGNATURE);
                }

                PCSDK.runCallback(new CallbackDispatcher(4, keyStore, response));
            } else  {
                // Starts true and turns false only when the push id is missing, which leaves
                // keyData as it was.
                isCodeword = true;

                if (pushEnabled) {
                    session.flags |= 1;
                    session.ready = true;
                }

                if (deviceInfoEnabled) {
                    // Requires extras to be non-null when deviceInfoEnabled is set, because
                    // getBundle is called on it directly.
                    Bundle pushData = extras.getBundle("push_address");
                    if (pushData != null) {
                        // Overwrites publicKeyId even when the bundle has no id, so an older id is
                        // cleared to null.
                        session.publicKeyId = pushData.getString("device_push_id", null);
                        if (session.publicKeyId == null) {
                            isCodeword = false;
                        }

                        if (isCodeword) {
                            String typeName = pushData.getString("device_type", null);
                            // Falls back to Firebase when device_type is absent or matches no
                            // provider value; the match is an exact, case-sensitive equals, so
                            // "xyz" yields Firebase.
                            PushProvider type = PushProvider.Firebase;

                            if (typeName != null) {
                                for (PushProvider current : PushProvider.values()) {
                                    if (current.value.equals(typeName)) {
                                        type = current;
                                        break;
                                    }
                                }
                            }

                            session.keyData = type;
                        }
                    }
                }

                try {
                    // The parsed value is not kept, and any exception, including
                    // ClassCastException from a non-String value, is swallowed, so a bad answer
                    // cannot stop the success path.
                    CryptoBase.getStringOrNull(CryptoBase.getNestedJsonObject((String) response.getValue(), "answer", "app_extra"), "app_extra");
                    session.getClass();
                } catch (Exception ignored) {

                }

                // The stored key is rewritten only for a session with an email, after the flag and
                // push changes above.
                if (session.email != null) {
                    KeyOperations.updateStoredKey(session);
                }

                // Success notice 1 goes out only after every session update.
                PCSDK.runCallback(new SuccessNotifyTask(keyStore, 1));
            }
        }
    }

}
