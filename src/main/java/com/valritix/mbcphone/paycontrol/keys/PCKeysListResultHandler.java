/*
 * Handles activity results for PCKeysListPresenter. Type 0 passes a permission result as a
 * Boolean. Type 1 passes the import form result and type 2 the reissue form result. Any other type
 * passes the migration form result. The last three results are ActivityResult, and a mismatched
 * result throws ClassCastException.
 */
package com.valritix.mbcphone.paycontrol.keys;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class PCKeysListResultHandler implements ActivityResultCallback {
    public final int type;
    public final PCKeysListPresenter presenter;

    public PCKeysListResultHandler(PCKeysListPresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.type) {
            case 0:
                PCKeysListPresenter.onPermissionResult(this.presenter, (Boolean) result);
                return;
            case 1:
                PCKeysListPresenter.onImportFormResult(this.presenter, (ActivityResult) result);
                return;
            case 2:
                PCKeysListPresenter.onReissueFormResult(this.presenter, (ActivityResult) result);
                return;
            default:
                PCKeysListPresenter.onMigrationFormResult(this.presenter, (ActivityResult) result);
                return;
        }
    }
}
