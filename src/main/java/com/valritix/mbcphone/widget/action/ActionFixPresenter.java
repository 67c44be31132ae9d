/*
 * Presenter contract for an action fix: takes data, saves state, runs work, draws, and reports
 * through ActionFixCallback.
 */
package com.valritix.mbcphone.widget.action;

import android.os.Bundle;

import com.valritix.mbcphone.widget.action.model.ActionResult;

public interface ActionFixPresenter {

    void saveState(Bundle outState);

    void setActionData(Bundle actionData);

    void startWork();

    void catchWorkResult(ActionResult result);

    void draw();

    void setCallback(ActionFixCallback callback);

}
