/*
 * An ApiTask variant reporting schema and API version 2 that reacts to a security event. An
 * incorrect password sends a POST to the invalid-password method with the user id and session
 * token. Every other event posts CallbackRunner code 4 and sends no request.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import app.rennetia.error.OperationCallback;

import java.util.Objects;

public class LegacyOperation extends ApiTask {
    @Override
    public void deliverAccept(PcUser key, ApiTask result, OperationCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", key.userId);
        // The session token is sent under the system_id key.
        bundle.putString("system_id", key.sessionToken);
        switch ((SecurityEvent) result.data) {
            case PasswordIncorrect:
                executeRequest(new ApiTask(RequestMethod.METHOD_INVALID_PASSWORD, 9), HttpMethod.POST, bundle, PCSDK.getInstance().deviceInfo, key, new CallbackAdapter(callback, 0));
                return;
            default:
                Objects.toString((SecurityEvent) result.data);
                PCSDK.runCallback(new CallbackRunner(callback, 4));
                return;
        }
    }

    @Override
    public int getSchemaVersion() {
        return 2;
    }

    @Override
    public int getApiVersion() {
        return 2;
    }

    public LegacyOperation(int kind, Object metadata, Object target) {
        super(kind, metadata, target);
    }
}
