/*
 * Click listener tied to one investment offer; the stored mode decides whether a click requests
 * the offer's download by id or opens its product URL through the controller.
 */
package app.listeners;

import android.view.View;

import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.widget.forms.InvestmentOfferViewFormController;

public final class InvestmentOfferClickListener implements View.OnClickListener {
    public final int mode;
    public final InvestmentOfferViewFormController controller;
    public final InvestmentOffer offer;

    public InvestmentOfferClickListener(final InvestmentOfferViewFormController controller, final InvestmentOffer offer, final int mode) {
        this.mode = mode;
        this.controller = controller;
        this.offer = offer;
    }

    @Override
    public void onClick(final View view) {
        // Modes 0 and 2 request the download, while 1 and any other value, negative included, open
        // the URL. The offer is dereferenced only on click, so a null offer throws then and not at
        // construction.
        switch (mode) {
            case 0: {
                this.controller.onDownloadClick(this.offer.getId());
                return;
            }
            case 1: {
                this.controller.openUrlClick(this.offer.getProductUrl());
                return;
            }
            case 2: {
                this.controller.onDownloadClick(this.offer.getId());
                return;
            }
            default: {
                this.controller.openUrlClick(this.offer.getProductUrl());
                return;
            }
        }
    }
}
