package androidx.activity;

import android.widget.Toast;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragmentPresenter;

/**
 * Main-thread tasks by kind: 24 shows the rates loading progress, 27 tells the user the session
 * has expired and returns to the auth screen.
 */
public final class MainThreadTasks implements Runnable {

    public final Object target;
    public final int kind;

    public MainThreadTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 24:
                ExchangeRateFragmentPresenter.runLoadingStarted((ExchangeRateFragmentPresenter) target);
                return;
            default:
                // The server has already dropped the session, so only the local data is cleared.
                Toast.makeText(MBSClient.getAppContext(), (String) target, Toast.LENGTH_LONG).show();
                MBSClient.getAppContext().getLogoffManager().doLogoffLocallyAndGoAuth();
        }
    }
}
