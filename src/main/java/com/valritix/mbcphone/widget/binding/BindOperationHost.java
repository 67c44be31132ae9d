/*
 * Declares what a bind or unbind flow controller offers: auth code handling, state saving, form
 * drawing, step advancing, failure and completion handling, and access to the current step
 * presenter.
 */
package com.valritix.mbcphone.widget.binding;

import android.os.Bundle;

/**
 * Интерфейс контроллера процесса привязки и отвязки
 */
public interface BindOperationHost {

    boolean canHandleAuthCode();

    void enterAuthCode(String code);

    void saveState(Bundle outState);

    void drawForm();

    void nextStep(Bundle params);

    void setCanGoNextStep(boolean canGoNextStep);

    void onOperationFailed();

    void onOperationComplete(Bundle params);

    void onBackPressed();

    BindStepPresenter getBindStepPresenter();

}
