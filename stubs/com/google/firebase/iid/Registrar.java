/*
 * Replaces firebase-iid's instance ID (com.google.firebase.iid.Registrar and FirebaseInstanceId):
 * on a device the push tokens come from Google Play services' instance-ID service, which is outside
 * and not on this host. A plain stand-in: it gives each messaging project (FirebaseApp) of this app
 * installation one token for the project's sender, kept in the app's preferences until it is
 * deleted, and hands it to FirebaseMessaging through the interface firebase-iid-interop declares.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Registrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(container -> new InstanceId(container.get(FirebaseApp.class)))
                .build());
    }

    /** The instance ID of one messaging project: its token for the project's sender. */
    static final class InstanceId implements FirebaseInstanceIdInternal {

        private final FirebaseApp app;
        private final SharedPreferences store;
        private final List<NewTokenListener> listeners = new ArrayList<>();

        InstanceId(FirebaseApp app) {
            this.app = app;
            store = app.getApplicationContext().getSharedPreferences("instance-id", Context.MODE_PRIVATE);
        }

        private String key() {
            return app.getName() + "|" + app.getOptions().getGcmSenderId();
        }

        @Override
        public String getId() {
            String id = store.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.edit().putString("id", id).apply();
            }
            return id;
        }

        /** The token of this installation for the sender, a new one when there is none. */
        @Override
        public synchronized String getToken() {
            String token = store.getString(key(), null);
            if (token == null) {
                token = getId() + ":" + app.getOptions().getGcmSenderId() + ":" + UUID.randomUUID();
                store.edit().putString(key(), token).apply();
                for (NewTokenListener listener : listeners) {
                    listener.onNewToken(token);
                }
            }
            return token;
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.forResult(getToken());
        }

        @Override
        public synchronized void deleteToken(String senderId, String scope) {
            store.edit().remove(key()).apply();
        }

        @Override
        public synchronized void addNewTokenListener(NewTokenListener listener) {
            listeners.add(listener);
        }
    }
}
