/*
 * Checks a user's key state, stores key material parsed from a cached signed response, then
 * reports through a KeyCallback. The constructor's argument order sets the mode: (user, callback)
 * gives mode 0, which does the work, and (callback, user) gives mode 1, which only hands over the
 * public key. On success, mode 0 passes a mode-1 task to PCSDK.runCallback, so a second run
 * delivers the key. On failure, it passes an error runnable that carries the CryptoError.
 */
package tech.brisavik.sdk.core;

import api.KeyCallback;
import app.rennetia.error.CryptoError;
import java.util.Objects;

/**
 * A {@link Runnable} containing the passed callback and state objects.
 */
public final class KeyPairTask implements Runnable {

    public final int mode;
    public final PcUser state;
    public final KeyCallback callback;

    public KeyPairTask(PcUser user, KeyCallback callback) {
        mode = 0;
        this.state = user;
        this.callback = callback;
    }

    public KeyPairTask(KeyCallback callback, PcUser user) {
        mode = 1;
        this.callback = callback;
        this.state = user;
    }

    @Override
    public final void run() {

        switch (mode) {
            default:
                // Mode 1 delivers the publicKey held when this runs, which is the one the mode-0
                // run stored.
                byte[] key = state.publicKey;
                callback.onKeyReceived(key);
                break;
            case 0:
                CryptoError error = null;
                SignatureType type = SignatureType.SIGNATURE;
                PcUser pcUser = state;

                // Labeled block: each break check skips the remaining steps and goes straight to
                // the reporting code with error already set.
                check:
                try {
                    // check if key pair is supported for this type of signature request
                    Objects.toString(type);
                    switch (type) {
                        case SIGNATURE:
                            // Either condition stops the task before the activation check and the
                            // cache lookup.
                            if (pcUser.publicKey != null && (pcUser.signAlias != null || pcUser.getPrivateKeyBytes() != null)) {
                                error = new CryptoError(14);
                            } else if (!pcUser.isReadyToSign()) {
                                error = new CryptoError(13);
                            }
                            break;

                        case AUTO_SIGNATURE:
                            // protocol version 6 or later keeps the key in autoSignKeys,
                            // older versions in autoSignatureKey
                            boolean legacyKeyPresent = (pcUser.protocolVersion >= 6)
                                    ? pcUser.autoSignKeys != null && pcUser.autoSignKeys.hmac != null
                                    : pcUser.autoSignatureKey != null;

                            if (pcUser.autoPrivateKey != null && (pcUser.autoSignAlias != null || legacyKeyPresent)) {
                                error = new CryptoError(14);
                            }
                            break;

                        default:
                            error = new CryptoError(new IllegalStateException("Undefined key pair type " + type), 15);
                            break;
                    }
                    if (error != null) {
                        break check;
                    }

                    // check activation progress
                    if (!pcUser.isActivated()) {
                        error = new CryptoError(20);
                        break check;
                    }

                    // The cached response is looked up by authKeyHash and unwrapped, and loadEntry
                    // gives null when nothing is stored under that hash; any exception from here
                    // on becomes a CryptoError with code 45.
                    byte[] encryptedResponse = ResponseCache.loadEntry(pcUser.authKeyHash);
                    PaymentTaskHandler data = pcUser.getCryptoHelper().parseSignedResponse(encryptedResponse);

                    // A non-null error from parsing is reported, and no key field is changed.
                    error = (CryptoError) data.context;
                    if (error != null) {
                        break check;
                    }
                    switch (type) {
                        case SIGNATURE:
                            // The public key and keyPairStored are set before the private part is
                            // handled, so they stay set even if updatePrivateKey returns an error.
                            pcUser.publicKey = (byte[]) data.session;
                            pcUser.keyPairStored = true;
                            byte[] privateKey = (byte[]) data.state;
                            // Only one form is kept: raw private key bytes clear signAlias, and an
                            // alias string clears signatureKey.
                            if (privateKey != null) {
                                pcUser.signAlias = null;
                                error = pcUser.updatePrivateKey(privateKey);
                            } else {
                                pcUser.signAlias = (String) data.payload;
                                pcUser.signatureKey = null;
                            }
                            break;
                        case AUTO_SIGNATURE:
                            pcUser.autoPrivateKey = (byte[]) data.session;
                            privateKey = (byte[]) data.state;
                            if (privateKey != null) {
                                pcUser.autoSignAlias = null;
                                error = pcUser.unlockAuth(privateKey);
                            } else {
                                pcUser.autoSignAlias = (String) data.payload;
                                pcUser.autoSignatureKey = null;
                            }
                            break;
                        default:
                            error = new CryptoError(new IllegalStateException("Undefined key pair type " + type), 15);
                            break;
                    }
                } catch (Exception e) {
                    error = new CryptoError(e, 45);
                }

                Objects.toString(error);

                // On success, the same callback goes back as a mode-1 task; on failure, an error
                // runnable with code 18 carries the error.
                if (error == null) {
                    KeyCallback cancellable = callback;
                    PCSDK.runCallback(new KeyPairTask(cancellable, pcUser));

                } else {
                    KeyCallback callback1 = callback;
                    PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(18,
                            callback1, error));
                }
                break;
        }
    }
}
