/*
 * Carries one boolean and a kind code to the presenter's static entry points, so a view update can
 * be posted to a main-thread Handler and applied when it runs.
 */
package com.valritix.mbcphone.screen.settings.security;

public final class BooleanStateRunnable implements Runnable {

    public final int kind;
    public final SecurityFragmentPresenter presenter;
    public final boolean flag;

    public BooleanStateRunnable(
            SecurityFragmentPresenter presenter,
            boolean flag,
            int kind
    ) {
        this.kind = kind;
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override
    public final void run() {

        // Kind 0 sets the fingerprint switch, 1 its visibility, 2 the last-auth switch and 3 the
        // signatures icon; any other value, such as the 4 the presenter posts, sets progress
        // visibility.
        switch (kind) {
            case 0:
                SecurityFragmentPresenter.lambdaSetUseFingerprintChecked(presenter, flag);
                return;
            case 1:
                SecurityFragmentPresenter.lambdaSetUseFingerprintVisibility(presenter, flag);
                return;
            case 2:
                SecurityFragmentPresenter.lambdaSetShowLastAuthChecked(presenter, flag);
                return;
            case 3:
                SecurityFragmentPresenter.lambdaSetSignaturesListDictIconVisibility(presenter, flag);
                return;
            default:
                SecurityFragmentPresenter.lambdaSetProgressVisibility(presenter, flag);
        }
    }
}
