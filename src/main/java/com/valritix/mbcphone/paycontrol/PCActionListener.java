/*
 * Callbacks for a finished or failed pay-control action, each carrying its result values in a
 * Bundle.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

public abstract interface PCActionListener {
    public abstract void onPCActionDone(Bundle paramBundle);

    public abstract void onPCActionFailed(Bundle paramBundle);
}
