package callbacks;

/**
 * A dialog's result listener under the name its implementers import it by; see
 * {@link app.callbacks.AlertDialogResultListener}, which this type extends.
 */
public interface AlertDialogResultCallback extends app.callbacks.AlertDialogResultListener {
}
