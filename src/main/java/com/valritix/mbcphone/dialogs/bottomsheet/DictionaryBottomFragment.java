/*
 * Hosts a dictionary list in a fully expanded bottom sheet and hands view creation, search and
 * refresh to a DictionaryManager created in onCreate. The close listener comes from setCallback
 * or, on resume, from the hosting activity's form controller; if neither provides one, the sheet
 * dismisses itself. Receivers kept in the ReceiverRegistry map are started on resume, stopped on
 * pause and dismissal, and removed on destroy.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FormControllerProvider;
import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.UIDrawerReceiver;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.toolset.DictionaryManager;
import com.valritix.mbcphone.widget.forms.ContractorEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Show dictionary list fragment
 *
 */
public class DictionaryBottomFragment extends BaseBottomSheetDialogFragment implements ReceiverRegistry {

    private DictionaryCloseListener callback;
    private ConcurrentHashMap<String,UIDrawerReceiver> receivers;
    private DictionaryManager dictionaryManager;


    /**
     * Checks three kinds of host in order: a fields-list form, a document form whose controller is
     * an edit controller, and a provider whose controller is a contractor edit controller. Any
     * other activity yields null.
     */
    private @Nullable
    DictionaryCloseListener findCallback() {
        if (getActivity() instanceof IFieldsListForm) {
            return (DictionaryCloseListener) ((IFieldsListForm) getActivity()).getFormController().getFieldsListener();
        } else if (getActivity() instanceof IDocumentForm
                && ((IDocumentForm) getActivity()).getFormController() instanceof IDocumentEditFormController) {
            return (DictionaryCloseListener) ((IDocumentEditFormController) ((IDocumentForm) getActivity()).getFormController()).getFieldsListener();
        } else if(getActivity() instanceof FormControllerProvider
                && ((FormControllerProvider) getActivity()).getFormController() instanceof ContractorEditFormController) {
            return ((ContractorEditFormController) ((FormControllerProvider) getActivity()).getFormController()).getFieldsListener();
        } else {
            return null;
        }
    }


    @Override
    public ConcurrentHashMap<String, UIDrawerReceiver> getReceivers() {
        return receivers;
    }

    @Override
    public ReceiverRegistry getInstance() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReceivers();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        stopReceivers();
        // Dismissal is reported, with the host's arguments, only when both the manager and its
        // callback exist.
        if(dictionaryManager != null && dictionaryManager.dictionaryCallback != null) {
            dictionaryManager.dictionaryCallback.onDictionaryDismissed(dictionaryManager.host.getArguments());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopReceivers();
        if (dictionaryManager != null) {
            dictionaryManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startReceivers();
        // Once found, the callback is kept, so later resumes skip the activity lookup. If no
        // callback is found, the sheet is dismissed instead of resuming the manager without a
        // listener.
        if (callback == null) callback = findCallback();
        if (callback != null) {
            dictionaryManager.dictionaryCallback = callback;
            dictionaryManager.onResume();
        } else {
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receivers = new ConcurrentHashMap<>();
        dictionaryManager = new DictionaryManager(this);
        // Passes on any callback set through setCallback before creation; it may still be null
        // here and is looked up again in onResume.
        dictionaryManager.dictionaryCallback = callback;
        setInitialHeight(BottomSheetState.EXPANDED);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savesInstanceState) {
        // Returns no content if the manager was never created.
        return dictionaryManager != null ? dictionaryManager.createView(savesInstanceState) : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the search text is saved; createView receives the same bundle when the sheet is
        // recreated.
        outState.putString("Search", dictionaryManager.searchText);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// Request code 55 is consumed here whatever its result. Only RESULT_OK clears the cache
    	// entry named by the DictionaryName argument and makes the presenter reload, so the list
    	// shows fresh data.
    	if (requestCode == 55){
            // Обновляем кэш словаря и обновляем словарь
            if(resultCode == Activity.RESULT_OK) {
                if (dictionaryManager == null) {
                    return;
                }
                String dictName = getArguments().getString("DictionaryName");
                MBSClient.getAppContext().getDictionaryCacheManager().clear(dictName);
                dictionaryManager.presenter.refresh();
            }
            return;
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCallback(DictionaryCloseListener callback) {
        this.callback = callback;
    }

}
