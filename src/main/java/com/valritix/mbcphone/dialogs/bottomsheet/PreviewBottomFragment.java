/*
 * Hosts a ScreenComponent inside an expanded bottom sheet, forwards the fragment lifecycle to it,
 * and acts as a ReceiverRegistry with its own receiver map. The component must be handed in
 * through setManager before onCreate; without it the sheet dismisses itself at once. The
 * component's calls then come in this order: setContext in onCreate, init with the saved state
 * when the content view is built, draw on every resume, saveState when state is saved, and close
 * on destroy. Receivers are started on resume, stopped on pause and on dismiss, and removed on
 * destroy.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.UIDrawerReceiver;
import com.valritix.mbcphone.toolset.utils.PushHelper;

import java.util.concurrent.ConcurrentHashMap;

import app.callbacks.ReceiverRegistry;
import app.listeners.ScreenComponent;
import app.resources.LayoutIds;

public class PreviewBottomFragment extends BaseBottomSheetDialogFragment implements ReceiverRegistry {
    public static final String TAG = android.support.v4.media.StringHelpers.tag(PreviewBottomFragment.class, new StringBuilder(),
            "_TAG");

    /**
     * Created in onCreate, so the map already exists when onResume starts the receivers.
     */
    private ConcurrentHashMap<String, UIDrawerReceiver> receivers;
    private ScreenComponent manager;

    @Override
    public ReceiverRegistry getInstance() {
        return this;
    }

    public ScreenComponent getManager() {
        return manager;
    }

    @Override
    public ConcurrentHashMap<String, UIDrawerReceiver> getReceivers() {
        return receivers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receivers = new ConcurrentHashMap<>();
        // A fragment re-created by the framework starts with this field null, because only
        // setManager fills it, so such an instance closes itself instead of showing an empty
        // sheet.
        if (manager != null) {
            manager.setContext(this);
            setInitialHeight(BottomSheetState.EXPANDED);
        } else {
            dismiss();
        }
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.bottom_fragment_preview, container, false);
        if (manager != null) {
            manager.init(savedInstanceState);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReceivers();
        if (manager != null) {
            manager.close();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        stopReceivers();
        // The activity is cast to AppCompatActivity, so the host must be one; the null check skips
        // the call once the fragment is detached.
        if (getActivity() != null) {
            PushHelper.showPushListIfNeeded((AppCompatActivity) getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        startReceivers();
        if (manager != null) {
            manager.draw();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (manager != null) {
            manager.saveState(outState);
        }
    }

    public void setManager(ScreenComponent manager) {
        this.manager = manager;
    }
}
