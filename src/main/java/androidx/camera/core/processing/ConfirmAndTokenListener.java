package androidx.camera.core.processing;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.callbacks.ConfirmDialogListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.reflect.PushRegistrationAndCallbacks;
import com.valritix.mbcphone.screen.settings.localization.AppLanguageFragment;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.TextRecord;
import com.valritix.mbcphone.widget.presenter.CreditOffersListPresenter;

import java.util.HashMap;
/**
 * Listeners by kind: 7 answers the change-language question of AppLanguageFragment, 11 the
 * existing-issues question of the credit offers list, 18 receives the push token of one
 * messaging project for the registration in progress (a PushRegistrationAndCallbacks).
 */
public final class ConfirmAndTokenListener implements ConfirmDialogListener, OnCompleteListener {

    public final int kind;
    public final Object owner;
    public final Object item;

    public ConfirmAndTokenListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onConfirmDialogResult(Bundle args, boolean confirmed) {
        switch (kind) {
            case 7:
                AppLanguageFragment.applyLanguageChange((AppLanguageFragment) owner, (TextRecord) item, args, confirmed);
                return;
            default:
                CreditOffersListPresenter.confirmDialogCallback((CreditOffersListPresenter) owner, (CreditOffer) item,
                        args, confirmed);
        }
    }

    /**
     * Kind 18: stores the project's token (null when it could not be had) and lets the
     * registration finish once every project has answered.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(@NonNull Task task) {
        PushRegistrationAndCallbacks registration = (PushRegistrationAndCallbacks) owner;
        String token = task.isSuccessful() ? (String) task.getResult() : null;
        ((HashMap<String, String>) registration.tokens).put((String) item, token);
        registration.sendTokensWhenAllAnswered();
    }
}
