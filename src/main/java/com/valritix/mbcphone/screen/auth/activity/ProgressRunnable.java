/*
 * Runnable that shows progress for kind 0 and hides it for any other kind, on the controller's
 * current activity.
 */
package com.valritix.mbcphone.screen.auth.activity;

public final /* synthetic */ class ProgressRunnable implements Runnable {
    public final int kind;
    public final AuthScreenController holder;

    public /* synthetic */ ProgressRunnable(AuthScreenController authScreenController, int kind) {
        this.kind = kind;
        this.holder = authScreenController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The activity is read when the runnable runs, not when it is posted; if it is
                // null at that moment, nothing happens.
                AuthView authView = this.holder.activity;
                if (authView != null) {
                    authView.showProgress();
                    return;
                }
                return;
            default:
                AuthView authView2 = this.holder.activity;
                if (authView2 != null) {
                    authView2.hideProgress();
                    return;
                }
                return;
        }
    }
}
