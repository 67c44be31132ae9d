package access;

/**
 * The customer's access checks under the name the document lists read them by; see
 * {@link R.AccountAccessChecker}, which this class extends and whose instance getInstance gives.
 */
public final class AccessChecker extends R.AccountAccessChecker {

    private AccessChecker() {
        super(22, false);
    }
}
