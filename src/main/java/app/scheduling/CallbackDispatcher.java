/*
 * Adapts several single-method callback interfaces to static helper calls, so that one class can
 * stand in for many lambdas. Each instance carries an owner and two captured values, second and
 * third. Every interface method except then casts these to the types its target expects. It then
 * passes them, with the callback's own argument, to a static helper of the owner's class. Where a
 * method has more than one target, the type field chooses the helper, and a field of the wrong
 * type fails with ClassCastException. then stores a new messaging token and broadcasts it when it
 * changed.
 */
package app.scheduling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import androidx.camera.core.DynamicRange;

import com.valritix.mbcphone.paycontrol.keys.KeysCheckListener;
import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.widget.binding.BindOperationController;
import com.valritix.mbcphone.widget.forms.InvoiceActionsHandler;
import com.valritix.mbcphone.widget.forms.PaymentOrderActionsHandler;
import com.valritix.mbcphone.widget.presenter.BlockBannersPresenter;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreFunction;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.StoredToken;
import com.google.firebase.messaging.KeyRecordStore;

import app.callbacks.ConfirmDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import metrics.MetricsBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.impl.MessageStreamImpl;
import ru.webim.android.sdk.impl.backend.callbacks.DefaultCallback;
import ru.webim.android.sdk.impl.items.responses.ServerConfigsResponse;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class CallbackDispatcher implements SynchronizationGuard.CriticalSection, CallbackToFutureAdapter.Resolver, KeysCheckListener, ConfirmDialogListener, EventStoreFunction, SuccessContinuation, DefaultCallback {


    /**
     * Read only by attachCompleter, apply and onConfirmDialogResult; the other callback methods
     * ignore it.
     */
    public final int type;
    public final Object owner;


    public final Object second;
    public final Object third;

    /**
     * Types third as a TransportContext, so this constructor fits the apply cases 8 and 9, which
     * cast third that way.
     */
    public CallbackDispatcher(SQLiteEventStore store, Object second, TransportContext third, int type) {
        this.type = type;
        this.owner = store;
        this.second = second;
        this.third = third;
    }

    /**
     * The argument order is owner, type, third, second, which differs from the field order.
     * Swapping the last two makes the casts in the callback methods fail.
     */
    public CallbackDispatcher(Object owner, int type, Object third, Object second) {
        this.type = type;
        this.owner = owner;
        this.third = third;
        this.second = second;
    }

    @Override
    public void onKeysChecked(boolean b) {
        BindOperationController.invokeNextStepLambda((BindOperationController) owner, (Bundle) third, (String) second, b);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Type 1 goes to DefaultSurfaceProcessor; any other value goes to DualSurfaceProcessor.
        switch (type) {
            case 1: {
                return DefaultSurfaceProcessor.i(((DefaultSurfaceProcessor) owner), ((DynamicRange) third), ((Map) second), completer);
            }
            default: {
                return DualSurfaceProcessor.i(((DualSurfaceProcessor) owner), ((DynamicRange) third), ((Map) second), completer);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object object) {
        // Types 7, 8 and 9 each pick their own helper, and every other value falls to the default
        // branch. The object argument is cast to a database or a cursor, depending on the branch.
        switch (type) {
            case 7: {
                return SQLiteEventStore.a0(((SQLiteEventStore) owner), ((HashMap) third), ((MetricsBuilder) second), ((SQLiteDatabase) object));
            }
            case 8: {
                return SQLiteEventStore.Y(((SQLiteEventStore) owner), ((ArrayList) second), ((TransportContext) third), ((Cursor) object));
            }
            case 9: {
                return SQLiteEventStore.o(((SQLiteEventStore) owner), ((EventInternal) second), ((TransportContext) third), ((SQLiteDatabase) object));
            }
            default: {
                return SQLiteEventStore.l(((SQLiteEventStore) owner), ((Map) third), ((MetricsBuilder) second), ((Cursor) object));
            }
        }
    }

    @Override
    public Object execute() {
        return DefaultScheduler.a(((DefaultScheduler) owner), ((TransportContext) third), ((EventInternal) second));
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        // Type 4 targets InvoiceActionsHandler, type 5 targets PaymentOrderActionsHandler, and any
        // other value targets BlockBannersPresenter. Each receives the dialog bundle and the
        // confirmed flag unchanged.
        switch (type) {
            case 4: {
                InvoiceActionsHandler.runSaveContractorConfirmed(((InvoiceActionsHandler) owner), (String) third, ((ContractorsGroup) second), bundle, confirmed);
                break;
            }
            case 5: {
                PaymentOrderActionsHandler.runSaveContractorAction(((PaymentOrderActionsHandler) owner), (String) third, ((ContractorsGroup) second), bundle, confirmed);
                break;
            }
            default: {
                BlockBannersPresenter.handleInputExplanationResult(((BlockBannersPresenter) owner), ((Banner) third), ((String) second), bundle, confirmed);
                break;
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The response is cast to ServerConfigsResponse before it is passed on, together with the
        // captured string and autocomplete callback.
        MessageStreamImpl.a(((MessageStreamImpl) owner), (String) third, ((MessageStream.AutocompleteCallback) second), (ServerConfigsResponse) response);
    }

    @Override
    public Task then(Object result) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) owner;
        String keySuffix = (String) third;
        StoredToken cachedToken = (StoredToken) second;
        String token = (String) result;
        KeyRecordStore tokenStore = FirebaseMessaging.c(firebaseMessaging.b);
        String keyPrefix = firebaseMessaging.d();
        String appVersion = firebaseMessaging.i.a();
        // Locks the store object, so this write does not interleave with other code that
        // synchronizes on the same store.
        synchronized (tokenStore) {
            long currentTimeMillis = System.currentTimeMillis();
            String serialized = null;
            try {
                // Saves the token together with appVersion and the current time in milliseconds as
                // one JSON string.
                JSONObject json = new JSONObject();
                json.put("token", token);
                json.put("appVersion", appVersion);
                json.put("timestamp", currentTimeMillis);
                serialized = json.toString();
            } catch (JSONException e) {
                e.toString();
            }
            // serialized stays null only if building the JSON threw. In that case nothing is
            // written, but the broadcast check and the returned task still go ahead.
            if (serialized != null) {
                SharedPreferences.Editor edit = tokenStore.prefs.edit();
                edit.putString(KeyRecordStore.tokenPreferenceKey(keyPrefix, keySuffix), serialized);
                // commit writes the preference synchronously while the lock is still held.
                edit.commit();
            }
        }
        // Broadcast only when the token differs from the cached one
        if (cachedToken == null || !token.equals(cachedToken.token)) {
            FirebaseApp app = firebaseMessaging.a;
            app.a();
            // The broadcast is sent only when app.b equals "[DEFAULT]". Otherwise the token is
            // stored and returned without a broadcast.
            if ("[DEFAULT]".equals(app.b)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    app.a();
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new FcmBroadcastProcessor(firebaseMessaging.b).process(intent);
            }
        }
        // Returns a task that is already complete with the new token, whether or not a broadcast
        // happened.
        return Tasks.forResult(token);
    }
}
