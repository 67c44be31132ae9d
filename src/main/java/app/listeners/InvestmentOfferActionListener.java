/*
 * Click listener that hands every click to the controller's onActionClick, whatever the view
 * clicked or the mode stored.
 */
package app.listeners;

import android.view.View;

import com.valritix.mbcphone.widget.forms.InvestmentOfferViewFormController;

public final class InvestmentOfferActionListener implements View.OnClickListener {

    public final int mode;
    public final InvestmentOfferViewFormController controller;

    public InvestmentOfferActionListener(final InvestmentOfferViewFormController controller, final int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {

        // Mode 0 and every other value make the same call, so the stored mode does not change what
        // a click does.
        switch (mode) {
            case 0:
                this.controller.onActionClick();
                return;
            default:
                this.controller.onActionClick();
                return;
        }

    }
}
