package androidx.camera.core.processing;

import androidx.camera.core.impl.PendingUserRequest;
import com.altatro.paycontrol.sdk.LabeledValue;

import com.valritix.mbcphone.screen.auth.login.SigninFragmentPresenter;
import com.valritix.mbcphone.screen.news.NewsFragmentPresenter;

import java.util.List;

/**
 * Main-thread tasks by kind: 4 shows the server host picker of the sign-in screen, 6 shows a news
 * loading error, 10 hands the SDK's health-check answer to the request (a PendingUserRequest) it was made for.
 */
public final class PostedResultTasks implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object first;
    public final Object second;

    public PostedResultTasks(Object owner, int kind, Object first, Object second) {
        this.owner = owner;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 4:
                SigninFragmentPresenter.runShowSelectServerHostsDialog((SigninFragmentPresenter) owner,
                        (List<String>) first, (String) second);
                return;
            case 6:
                NewsFragmentPresenter.dispatchShowError((NewsFragmentPresenter) owner, (String) first, (String) second);
                return;
            default:
                ((PendingUserRequest) first).onHealthCheckAnswer((LabeledValue) second);
        }
    }
}
