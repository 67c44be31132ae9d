/*
 * Opens ActionFormActivity for an ActionScenario and wraps what that activity returns.
 * createIntent stores the scenario in the shared ActionManager and resets its worker before it
 * builds the explicit intent, so the manager is prepared before the form starts. parseResult gives
 * back the result code together with an intent that carries the IS_ACTION_SCENARIO_FINISHED flag.
 */
package com.valritix.mbcphone.widget.action;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

public final class ActionScenarioContract
        extends ActivityResultContract {

    public final ActionManager actionManager;

    public ActionScenarioContract(ActionManager manager) {
        actionManager = manager;
    }

    @Override
    public final Intent createIntent(Context context, Object input) {
        // The raw contract type means input arrives as Object, and anything that is not an
        // ActionScenario fails this cast.
        ActionScenario actionScenario = (ActionScenario) input;

        ActionManager manager = actionManager;
        manager.setActionScenario(actionScenario);
        manager.resetWorker();

        Intent intent = new Intent();
        intent.setClass(context, ActionFormActivity.class);
        return intent;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        // Copying keeps the returned intent unchanged, and a null reply becomes an empty intent,
        // so the finished flag is present in every result.
        intent = intent != null ? new Intent(intent) : new Intent();
        intent.putExtra("IS_ACTION_SCENARIO_FINISHED", true);

        return new ActivityResult(resultCode, intent);
    }
}
