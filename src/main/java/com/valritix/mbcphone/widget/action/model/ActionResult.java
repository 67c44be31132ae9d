/*
 * Groups a success flag, an untyped payload and an Android Bundle of extras into one result object
 * whose fields are set once in the constructor.
 */
package com.valritix.mbcphone.widget.action.model;

import android.os.Bundle;

final public class ActionResult {

    final public boolean success;
    final public Object payload;
    final public Bundle extras;

    public ActionResult(boolean success, Object payload, Bundle extras) {
        this.success = success;
        this.payload = payload;
        this.extras = extras;
    }
}
