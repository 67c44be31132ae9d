/*
 * Routes a view click to one of three static forwarders on the QR scanner controller, chosen by
 * the index given at construction: 0 calls forwardDecodeClick, 1 calls forwardScannerClick, and
 * any other value calls forwardGalleryClick, each receiving the clicked view.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;

// CLASS PURPOSE:
//  This Class implements OnClickListener.
//
public final class QrScannerClickListener implements View.OnClickListener {
  public final int caseIndex;
  public final QrScannerController controller;

  public QrScannerClickListener(QrScannerController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onClick(View view) {
    switch (caseIndex) {
      case 0:
        QrScannerController.forwardDecodeClick(controller, view);
        return;
      case 1:
        QrScannerController.forwardScannerClick(controller, view);
        return;
      default:
        QrScannerController.forwardGalleryClick(controller, view);
    }
  }
}
