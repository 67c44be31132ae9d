package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The activity-result contracts the app registers, picked by kind: 1 requests several
 * permissions, 2 one permission, and 3 to 6 start an activity for its result (3 for forms,
 * scanners and pickers, 4 to 6 for the contractor edit forms). I and O are the input and
 * result types of the kind: String[] and Map of String to Boolean for 1, String and Boolean for
 * 2, Intent and ActivityResult for the others.
 */
@SuppressWarnings("unchecked")
public final class AppResultContract<I, O> extends ActivityResultContract<I, O> {

    public final int kind;

    private final ActivityResultContract delegate;

    public AppResultContract(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                delegate = new ActivityResultContracts.RequestMultiplePermissions();
                break;
            case 2:
                delegate = new ActivityResultContracts.RequestPermission();
                break;
            default:
                delegate = new ActivityResultContracts.StartActivityForResult();
                break;
        }
    }

    @Override
    public Intent createIntent(Context context, I input) {
        return delegate.createIntent(context, input);
    }

    @Override
    public O parseResult(int resultCode, Intent intent) {
        return (O) delegate.parseResult(resultCode, intent);
    }

    /**
     * Permissions that are already granted give their result at once, without a request.
     */
    @Override
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        return delegate.getSynchronousResult(context, input);
    }
}
