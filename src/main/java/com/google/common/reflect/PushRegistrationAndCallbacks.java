package com.google.common.reflect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.PasswordCallback;

import app.concurrent.HandlerScheduledFuture;
import app.rennetia.error.BaseError;

import com.google.firebase.FirebaseOptions;
import com.valritix.mbcphone.ms.push.CMProjectParams;
import com.valritix.mbcphone.paycontrol.keys.KeyLoadListener;
import com.valritix.mbcphone.paycontrol.keys.KeyProtectionType;
import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsLoadingState;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import push.PushSenderParams;

/**
 * One class used by kind.
 * <ul>
 * <li>No kind: a push registration over several messaging projects; projects maps project names to
 * their parameters, tokens collects the token of each project that has answered.</li>
 * <li>5: the password check that tells whether a PayControl key has a user password (owner the
 * PCKeyData being loaded, second the key, third the KeyLoadListener).</li>
 * <li>6: the check of a key password taken from the fingerprint store for the transactions
 * screen (owner the PCTransactionsPresenter, second the PCKeyData, third the password).</li>
 * <li>10: attaches the completer of a HandlerScheduledFuture (owner the future, second its
 * handler, third its callable).</li>
 * </ul>
 */
public final class PushRegistrationAndCallbacks implements CallbackToFutureAdapter.Resolver, PasswordCallback {

    public final int kind;
    public final Object owner;
    public final Object second;
    public final Object third;

    public Object projects;
    public Object tokens;

    /**
     * The push registration for the given parameters.
     */
    public PushRegistrationAndCallbacks(PushSenderParams pushSenderParams, Context context) {
        this.kind = 0;
        this.owner = pushSenderParams;
        this.second = context;
        this.third = null;
    }

    public PushRegistrationAndCallbacks(Object owner, Object second, Object third, int kind, boolean unused) {
        this.kind = kind;
        this.owner = owner;
        this.second = second;
        this.third = third;
    }

    public PushRegistrationAndCallbacks(Object owner, int kind, Object second, Object third) {
        this.kind = kind;
        this.owner = owner;
        this.second = second;
        this.third = third;
    }

    /**
     * The Firebase options of one messaging project.
     */
    public static FirebaseOptions firebaseOptions(CMProjectParams params) {
        return new FirebaseOptions.Builder()
                .setApiKey(params.getApiKey())
                .setApplicationId(params.getApplicationId())
                .setGcmSenderId(params.getSenderId())
                .setProjectId(params.getProjectId())
                .build();
    }

    /**
     * Once every project has answered, the tokens go out in one local "PushToken" broadcast,
     * each under its project name; a project without a token is left out.
     */
    public void sendTokensWhenAllAnswered() {
        Map projects = (Map) this.projects;
        HashMap<String, String> tokens = (HashMap<String, String>) this.tokens;
        if (projects == null || tokens == null || tokens.size() < projects.size()) {
            return;
        }
        Intent intent = new Intent("PushToken");
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue() != null) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        LocalBroadcastManager.getInstance((Context) second).sendBroadcast(intent);
    }

    /**
     * Kind 10: the future's run() completes the completer; a cancelled future takes its task off
     * the handler.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        HandlerScheduledFuture future = (HandlerScheduledFuture) owner;
        Handler handler = (Handler) second;
        completer.addCancellationListener(() -> {
            if (future.completer.getAndSet(null) != null) {
                handler.removeCallbacks(future);
            }
        }, Runnable::run);
        future.completer.set(completer);
        return "HandlerScheduledFuture-" + third;
    }

    /**
     * The password was accepted: kind 5 finds a key without a user password, kind 6 keeps the
     * password for loading the key's data.
     */
    @Override
    public void success() {
        if (kind == 5) {
            PCKeyData result = (PCKeyData) owner;
            result.setKeyProtectionType(KeyProtectionType.WITHOUT_PASSWORD);
            ((KeyLoadListener) third).onKeyLoaded(result);
        } else {
            ((PCKeyData) second).setKeyPassword((String) third);
        }
    }

    /**
     * The password was refused: kind 5 finds a key with a user password, kind 6 marks the key
     * unavailable and stops waiting for it.
     */
    @Override
    public void onError(BaseError error) {
        if (kind == 5) {
            PCKeyData result = (PCKeyData) owner;
            result.setKeyProtectionType(KeyProtectionType.USER_PASSWORD);
            ((KeyLoadListener) third).onKeyLoaded(result);
        } else {
            PCTransactionsPresenter presenter = (PCTransactionsPresenter) owner;
            PCKeyData pcKeyData = (PCKeyData) second;
            PCTransactionsPresenter.addEmptyInfoFor(presenter, pcKeyData, PCTransactionsLoadingState.KEY_NOT_AVAILABLE, null);
            PCTransactionsPresenter.removeKeyFromPending(presenter, pcKeyData);
        }
    }
}
