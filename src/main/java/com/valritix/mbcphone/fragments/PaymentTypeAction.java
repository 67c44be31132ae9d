package com.valritix.mbcphone.fragments;

/**
 * A way to pay a shared file, offered in the actions dialog of the main page: 4 - photo of an
 * invoice, 5 - QR code. toString gives the title, which the dialog shows as the row label.
 */
public final class PaymentTypeAction {

    private final String title;
    public final int type;

    public PaymentTypeAction(String title, int type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public String toString() {
        return title;
    }
}
