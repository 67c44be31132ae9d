/*
 * Extends the base document actions for a currency conversion document. buildActionsList adds SIGN
 * and REVOKE to the base list based on the document's status and its ExchangeType field. doAction
 * runs MAKE_DEAL only when checkControls passes. When a warning text is configured, EDIT first
 * shows a confirm dialog and proceeds only if doActionCallback later receives retry as true. Any
 * other action id goes straight to the base handler.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class CurConversionActionsHandler extends DocumentActionsHandler {

    /**
     * Read once, when the handler is constructed, from the "CurConversion" functionality settings.
     * A null or empty value makes EDIT skip the confirm dialog.
     */
    private final String editWarningText = CommonCalls.functionalitySettings()
            .getSettingValue("CurConversion", SettingKey.CUR_CONVERSION_EDIT_WARNING_TEXT.toString());

    public CurConversionActionsHandler(ReceiverRegistry context, BankDataIndex bankData) {
        super(context, bankData);
    }

    /**
     * Static entry point that passes a dialog result to the package-private callback on the given
     * handler.
     */
    public static void handleEditWarningResult(CurConversionActionsHandler handler, String actionId, Bundle args,
            boolean retry) {
        handler.doActionCallback(actionId, args, retry);
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();

        // The base list can be null, in which case nothing is added.
        if(actions != null) {

            if(document.getStatus() == 42){
                actions.add("SIGN");
            }

            BaseAbstractField exchangeTypeField = document.getMetaFieldByName("ExchangeType");

            // The empty-string default keeps the comparison off null. A missing field, or any
            // value other than "3", leaves REVOKE out.
            if (exchangeTypeField != null && exchangeTypeField.getValueAsString("").equals("3")) {
                actions.add("REVOKE");
            }

        }
    }

    @Override
    public void doAction(String actionId) {
        switch (actionId) {
            case "MAKE_DEAL":
                if (checkControls()) {
                    launchActionScenario(actionId);
                }
                break;
            case "EDIT":
                if (!TextUtils.isEmpty(editWarningText)) {
                    // The context must be a Fragment whose activity is an AppCompatActivity,
                    // because both casts depend on it.
                    DialogHelper.showConfirmDialog(
                            (AppCompatActivity) ((Fragment) context).getActivity(),
                            editWarningText,
                            null,
                            new MultiActionDispatcher(5, this, actionId)
                    );
                } else {
                    super.doAction(actionId);
                }
                break;
            default:
                super.doAction(actionId);
        }
    }

    /**
     * A false retry drops the action, so EDIT does nothing.
     */
    void doActionCallback(String actionId, Bundle args, boolean retry) {
        if (retry) {
            super.doAction(actionId);
        }
    }
}
