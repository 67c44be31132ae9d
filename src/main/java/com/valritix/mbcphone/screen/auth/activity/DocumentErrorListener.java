/*
 * Callback that receives all collected document errors in a single call.
 */
package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface DocumentErrorListener {
    void onErrors(DocumentError[] errors);
}
