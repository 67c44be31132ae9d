/*
 * Reports an action fix outcome: a failure flag or response Bundle.
 */
package com.valritix.mbcphone.widget.action;

import android.os.Bundle;

public interface ActionFixCallback {

    void onActionFixFailed(boolean failed);

    void onActionFixDone(Bundle response);

}
