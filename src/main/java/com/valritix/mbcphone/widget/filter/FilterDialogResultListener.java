/*
 * Carries a field group, its widget and a controller index into a dialog-result callback, then
 * hands the dialog's Bundle to one static handler chosen by that index when the dialog reports its
 * result. Indices 0 to 10 each pick a different filter controller; any other value falls to
 * StatementFilterController.resetMinAmount, which StatementFilterController.validateFields reaches
 * by passing 11.
 */
package com.valritix.mbcphone.widget.filter;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

public final class FilterDialogResultListener implements AlertDialogResultListener {
    /**
     * Selects the branch in onAlertDialogResult; it is fixed at construction, so one listener
     * always dispatches to the same handler.
     */
    public final int controllerIndex;
    public final SubgroupField field;
    public final SubgroupWidget widget;

    public FilterDialogResultListener(SubgroupField subgroupField, SubgroupWidget subgroupWidget, int i) {
        this.controllerIndex = i;
        this.field = subgroupField;
        this.widget = subgroupWidget;
    }

    @Override
    public final void onAlertDialogResult(Bundle bundle) {
        switch(this.controllerIndex) {
            case 0:
                AnalyticsFilterController.clearMinAmount(this.field, this.widget, bundle);
                break;
            case 1:
                CorpCardOperationsFilterController.clearMinAmount(this.field, this.widget, bundle);
                break;
            case 2:
                CurConversionsFilterController.resetMinAmount(this.field, this.widget, bundle);
                break;
            case 3:
                CurTransfersFilterController.clearMinAmountField(this.field, this.widget, bundle);
                break;
            case 4:
                InvoicesFilterController.resetMinAmount(this.field, this.widget, bundle);
                break;
            case 5:
                PaymentsFilterController.clearMinAmount(this.field, this.widget, bundle);
                break;
            case 6:
                SbpAnalyticsFilterController.resetMinAmountField(this.field, this.widget, bundle);
                break;
            case 7:
                SbpDocsFilterController.clearMinAmount(this.field, this.widget, bundle);
                break;
            case 8:
                // This branch is the only one that does not pass the Bundle on.
                SbpOperationsFilterController.resetMinAmount(this.field, this.widget);
                break;
            case 9:
                SbpQRCodesFilterController.resetMinAmount(this.field, this.widget, bundle);
                break;
            case 10:
                SeizuresFilterController.confirmMinAmountReset(this.field, this.widget, bundle);
                break;
            // The default catches 11 and also any index outside 0 to 10, so an unexpected value is
            // routed to the statement controller rather than ignored.
            default:
                StatementFilterController.resetMinAmount(this.field, this.widget, bundle);
                break;
        }
    }
}
