/*
 * Serves two roles chosen by mode: onResult either forwards an error to a latch handler or ignores
 * it and replays a stored error to a dispatcher. syncLicenses decrypts each license's content with
 * a key derived from the current user and merges the successes into the stored licenses. It
 * signals the latch handler only if an unexpired license exists, and a crypto-helper validation of
 * the merged list then decides between dispatching the handler's target and error 14.
 */
package tech.brisavik.sdk.core;

import rennetia.AuthLoginStep;
import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;
import com.valritix.mbcphone.widget.multiaction.CallbackDispatcher;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import javax.crypto.SecretKey;

public final class LicenseSync
implements AuthLoginStep {
    public final int mode;
    public final Object context;
    public final Object callback;

    /**
     * context and callback are untyped and are cast by use: onResult's default branch needs a
     * CallbackDispatcher and a RenneTiaError, case 0 needs a ResultLatchHandler callback, and
     * syncLicenses needs a PcUser context; a mismatch throws ClassCastException.
     */
    public LicenseSync(int mode, Object context, Object callback) {
        this.mode = mode;
        this.context = context;
        this.callback = callback;
    }

    public final void onResult(RenneTiaError literal) {
        switch (this.mode) {
            // In this branch, callback holds the stored RenneTiaError and context holds the
            // dispatcher; the incoming error is ignored.
            default: {
                Objects.toString(literal);
                ((CallbackDispatcher)this.context).handleResult((RenneTiaError)this.callback);
                break;
            }
            case 0: {
                ((ResultLatchHandler)this.callback).onResult(literal);
            }
        }
    }

    public void syncLicenses(List list) {
        list.size();
        ArrayList decrypted = new ArrayList<>();
        // A license that fails either crypto step is dropped without any report to the callback.
        for (License license : (List<License>)list) {
            PcUser user = (PcUser)this.context;
            PaymentCryptoCore crypto = user.getCryptoHelper();
            byte[] derivedKey = user.getHardwareHelper().decrypt(user.sharedSecret);
            String userId = user.userId;
            Charset charset = StandardCharsets.UTF_8;
            // The user's shared secret is decrypted by the hardware helper and used to sign the
            // UTF-8 bytes of userId; the target of the sign result then serves as the SecretKey
            // that decrypts keyBytes with ivBytes.
            ApiTask signResult = crypto.signWithKey(derivedKey, userId.getBytes(charset));
            CryptoError signError = (CryptoError)signResult.data;
            CryptoError error;
            if (signError != null) {
                Objects.toString(signError);
                error = (CryptoError)signResult.data;
            } else {
                ApiTask decryptResult = user.getCryptoHelper().decryptWithKey((SecretKey)signResult.target, license.keyBytes, license.ivBytes);
                if ((CryptoError)decryptResult.data != null) {
                    Objects.toString((CryptoError)signResult.data);
                    error = (CryptoError)decryptResult.data;
                } else {
                    // On success the decrypted bytes overwrite content in place, so the caller's
                    // License objects are changed.
                    license.content = new String((byte[])decryptResult.target, charset);
                    error = null;
                }
            }
            if (error == null) {
                Objects.toString(license);
                decrypted.add(license);
            }
        }
        PCSDK.getInstance().storageManager.getClass();
        // Duplicates are judged by License.equals, which includes the now-decrypted content.
        ArrayList stored = LicenseStore.loadLicenses();
        for (License license : (ArrayList<License>)decrypted) {
            if (!stored.contains(license)) {
                stored.add(license);
            }
        }
        // Fails unless at least one license is still valid
        Iterator iterator = stored.iterator();
        ResultLatchHandler handler;
        // Stops at the first license whose validUntil is after now in epoch seconds; with now at
        // 1000, a value of 1000 counts as expired and 1001 passes. An empty or fully expired list
        // reports 14 and returns before the latch is counted down.
        do {
            boolean hasNext = iterator.hasNext();
            handler = (ResultLatchHandler)this.callback;
            if (!hasNext) {
                handler.onResult(new RenneTiaError(14));
                return;
            }
        } while (((License)iterator.next()).validUntil <= System.currentTimeMillis() / 1000L);
        ((CountDownLatch)handler.latch).countDown();
        boolean empty = stored.isEmpty();
        ApiTask target = (ApiTask)handler.target;
        if (empty) {
            target.onResult(new RenneTiaError(14));
        } else if (handler.context.getCryptoHelper().validateTransactions(stored)) {
            target.dispatch();
        } else {
            target.onResult(new RenneTiaError(14));
        }
    }
}
