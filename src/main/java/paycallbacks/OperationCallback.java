package paycallbacks;

import app.rennetia.error.RenneTiaError;
import app.rennetia.error.SignCallback;
import app.resources.StringIds;

import com.valritix.mbcphone.paycontrol.PCDataLoadState;
import com.valritix.mbcphone.paycontrol.PCOnlineActionFixPresenter;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import tech.brisavik.sdk.core.Transaction;

/**
 * Callback of a transaction load started by a presenter; kind selects the presenter that target
 * holds and data holds the id of the requested transaction. Kind 16 serves the online action fix.
 */
public final class OperationCallback implements SignCallback {
    public final int kind;
    public final Object target;
    public final Object data;

    /**
     * The flag is not stored.
     */
    public OperationCallback(Object target, int kind, Object data, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onLoadError(RenneTiaError error) {
        switch (kind) {
            default: {
                PCOnlineActionFixPresenter presenter = (PCOnlineActionFixPresenter) target;
                PCOnlineActionFixPresenter.setState(presenter, PCDataLoadState.FAILED);
                PCOnlineActionFixPresenter.setErrors(presenter, LocalizationUtils.formatLocalizedString(
                        PCOnlineActionFixPresenter.getActivity(presenter), StringIds.pctransactionDataLoadingErrorTmpl,
                        (String) data, PayControlManager.describeError(error)));
                PCOnlineActionFixPresenter.callHideProgress(presenter);
                PCOnlineActionFixPresenter.callShowError(presenter);
                return;
            }
        }
    }

    /**
     * The loaded transaction is confirmed at once; the result arrives through the presenter's fix
     * listener methods.
     */
    @Override
    public void onTransactionLoaded(Transaction transaction) {
        switch (kind) {
            default: {
                PCOnlineActionFixPresenter presenter = (PCOnlineActionFixPresenter) target;
                PCOnlineActionFixPresenter.setState(presenter, PCDataLoadState.CONFIRM);
                PCOnlineActionFixPresenter.getTransactionFixer(presenter).fixPCTransaction(transaction, PCTransactionAction.CONFIRM);
                return;
            }
        }
    }
}
