package androidx.camera.core.processing;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.callbacks.DictionaryCloseListener;

import com.valritix.mbcphone.screen.auth.activity.Action;
import com.valritix.mbcphone.screen.auth.activity.AuthScreenController;
import com.valritix.mbcphone.screen.auth.activity.DocumentErrorListener;
import com.valritix.mbcphone.screen.auth.activity.ProgressRunnable;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.settings.localization.AppLanguageFragment;
import com.valritix.mbcphone.toolset.DictionaryManager;
import com.valritix.mbcphone.toolset.Marker;
import com.valritix.mbcphone.toolset.OnItemClickListener;

/**
 * Listeners by kind: 18 reports the auth screen's start-up data load to its AuthScreenController,
 * 22 forwards a tapped language row to AppLanguageFragment, 25 hands a dictionary choice to the
 * DictionaryManager's close listener.
 */
public final class LoadAndChoiceListener implements DocumentErrorListener, OnItemClickListener, Marker {

    public final int kind;
    public final Object owner;

    public LoadAndChoiceListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 18: the load ended. Progress is hidden; the action that waited for the data runs when
     * the data is there, otherwise the first error is shown.
     */
    @Override
    public void onErrors(DocumentError[] errors) {
        AuthScreenController controller = (AuthScreenController) owner;
        Handler handler = controller.handler;
        if (handler == null) {
            return;
        }
        handler.post(new ProgressRunnable(controller, 1));
        if (controller.isDataReady()) {
            Action action = controller.action;
            controller.action = null;
            if (action != null) {
                handler.post(action::execute);
            }
        } else if (errors.length > 0 && controller.activity != null) {
            DocumentError error = errors[0];
            String text = error.message != null ? error.message.text : null;
            handler.post(() -> {
                if (controller.activity != null) {
                    controller.activity.showError(text);
                }
            });
        }
    }

    /**
     * Kind 22: a language row was tapped.
     */
    @Override
    public void onItemClick(int position, View view) {
        AppLanguageFragment.selectLanguage((AppLanguageFragment) owner, view, position);
    }

    /**
     * Kind 25: the dictionary returns its results to whoever waits for it; a dictionary shown as a
     * dialog then closes (a dictionary screen is closed by its activity, the listener there).
     */
    public void onDictionaryResults(Bundle results) {
        DictionaryManager manager = (DictionaryManager) owner;
        DictionaryCloseListener listener = manager.dictionaryCallback;
        if (listener != null) {
            listener.onDictionaryClosed(results);
        }
        if (manager.host instanceof DialogFragment) {
            ((DialogFragment) manager.host).dismissAllowingStateLoss();
        }
    }
}
