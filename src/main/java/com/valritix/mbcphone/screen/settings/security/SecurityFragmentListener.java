/*
 * Routes two callback interfaces to the fragment: a confirm-dialog result and an item picked from
 * the bottom-sheet picker each go straight to a fragment method.
 */
package com.valritix.mbcphone.screen.settings.security;

import android.os.Bundle;

import com.valritix.mbcphone.dialogs.bottomsheet.ItemPickerListener;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import app.callbacks.ConfirmDialogListener;

public final class SecurityFragmentListener implements
        ItemPickerListener,
        ConfirmDialogListener {

    public final SecurityFragment fragment;

    public SecurityFragmentListener(SecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmDialogResult(Bundle args, boolean value) {
        fragment.confirmSetPin(args, value);
    }

    @Override
    public void onItemClick(Object value) {
        // The picker must supply CryptoKeyInfo items, because any other type fails this cast with
        // ClassCastException.
        fragment.selectSignature((CryptoKeyInfo) value);
    }
}
