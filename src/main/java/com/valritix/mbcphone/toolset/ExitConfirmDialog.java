/*
 * Shows a confirmation dialog before leaving an edit screen. The stored context serves both as the
 * dialog's host and as the key for choosing the message text. OK is wired to a
 * DialogClickDispatcher built with this object and code 9, while cancel gets no listener. The
 * title and both button labels are localized from string resources.
 */
package com.valritix.mbcphone.toolset;

import static com.valritix.mbcphone.toolset.LocalizationUtils.getLocalizedString;

import android.content.Context;

import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.StatementDistributionFormActivity;
import com.valritix.mbcphone.dialogs.DialogClickDispatcher;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import resources.StringRes;
import app.resources.StyleRes;

public final class ExitConfirmDialog {

    public final Context context;

    public ExitConfirmDialog(Context context) {
        this.context = context;
    }

    public final void showExitConfirmation() {
        StyledAlertDialog.Builder dlg = new StyledAlertDialog.Builder(context, StyleRes.BasicAlertDialog);
        dlg.setTitle(getLocalizedString(context, StringRes.attention));
        String message;
        // The checks run in order and the first match wins, so a context that is both an
        // IDocumentForm and an IFieldsListForm gets the document message. ContractorFormActivity
        // reuses that same message.
        if (context instanceof IDocumentForm) {
            message = getLocalizedString(context, StringRes.exitEditDocsConfirmMessage);
        } else if (context instanceof IFieldsListForm) {
            message = getLocalizedString(context, StringRes.exitEditPositionConfirmMessage);
        } else if (context instanceof CorpCardLimitsFormActivity) {
            message = getLocalizedString(context, StringRes.exitLimitsFormConfirmMessage);
        } else if (context instanceof StatementDistributionFormActivity) {
            message = getLocalizedString(context, StringRes.exitEditStatementDistributionConfirmMessage);
        } else if (context instanceof ContractorFormActivity) {
            message = getLocalizedString(context, StringRes.exitEditDocsConfirmMessage);
        } else {
            // Any other context still gets the dialog, with its title and buttons but an empty
            // message.
            message = "";
        }
        dlg.setMessage(message);
        dlg.setPositiveButton(getLocalizedString(context, StringRes.dialogOK), new DialogClickDispatcher(this, 9));
        dlg.setNegativeButton(getLocalizedString(context, StringRes.cancel), null);
        dlg.show();
    }
}
