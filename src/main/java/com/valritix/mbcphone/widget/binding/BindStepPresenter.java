/*
 * Declares one step of a bind or unbind scenario: taking parameters, saving state, running the
 * step, drawing it into a container, and reacting to its success or failure.
 */
package com.valritix.mbcphone.widget.binding;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Интерфейс шага сценариев, связанных с привязкой и отвязкой
 */
public interface BindStepPresenter {
    void setParams(Bundle param);

    void initStep(Bundle param);

    void saveState(Bundle outState);

    void doStep();

    void drawStep(ViewGroup container);

    void onStepFailed(Bundle param);

    void onStepDone(Bundle param);
}
