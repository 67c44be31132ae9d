/*
 * Continues key registration once a key is produced. The public key is added to the request extras
 * as hex and sent as a PATCH register request through the owning TransactionApiV3, answered by an
 * AnswerCallback built from the same flags, user and relay. A key error is logged and passed on
 * through a ResultNotifier with code 3.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import app.rennetia.error.BaseError;
import api.KeyCallback;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

public final class KeyRegistrationListener implements KeyCallback {

    public final TransactionApiV3 owner;
    public final Bundle extras;
    public final boolean saveKey;
    public final PcUser user;
    public final boolean notifyUser;
    public final boolean notifyResult;
    public final CallbackRelay callback;

    public KeyRegistrationListener(TransactionApiV3 owner, Bundle extras, boolean saveKey, PcUser user, boolean notifyUser, boolean notifyResult, CallbackRelay callback) {
        this.owner = owner;
        this.extras = extras;
        this.saveKey = saveKey;
        this.user = user;
        this.notifyUser = notifyUser;
        this.notifyResult = notifyResult;
        this.callback = callback;
    }

    @Override
    public final void onError(BaseError error) {
        error.log();
        ResultNotifier n = new ResultNotifier(callback, error, 3);
        PCSDK.runCallback(n);

    }

    @Override
    public final void onKeyReceived(byte[] data) {
        String pubKey = HexUtils.toHex(data);
        Bundle b = extras;
        b.putString("public_key", pubKey);
        // Only when saveKey is set does the user object keep the raw public key bytes; the extras
        // always get the hex form.
        if (saveKey) {
            user.publicKey = data;
        }
        owner.executeRequest(new ApiTask(RequestMethod.METHOD_REGISTER, 9), HttpMethod.PATCH, extras, PCSDK.getInstance().deviceInfo, user,
                new AnswerCallback(true, saveKey, user, callback, notifyUser, notifyResult, extras));
    }


}
