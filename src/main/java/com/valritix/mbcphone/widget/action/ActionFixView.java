/*
 * Screen contract a presenter drives: drawing an ActionDialog state, showing or sharing files,
 * showing success, alert or error messages, and finishing or logging out.
 */
package com.valritix.mbcphone.widget.action;

import android.os.Bundle;

import com.valritix.mbcphone.widget.action.model.ActionDialog;

import java.io.File;

public interface ActionFixView {

    void drawActionState(final ActionDialog actionDialog, final Bundle bundle);

    void finish(boolean result);

    void showPrintForm(File printForm);

    void showOperationDoneAndFinish(final String sessionId, final String docId, final String key,
                                    boolean shouldShowCheckBox, final boolean isHtml);

    /**
     * The flag decides whether the screen also closes.
     */
    void showAlertAndFinish(String message, boolean finish);

    void showErrorToastAndFinish(String message);

    void shareFile(File file);

    void logout();
}
