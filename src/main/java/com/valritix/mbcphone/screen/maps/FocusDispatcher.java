/*
 * Routes a view's focus change by a type code. Type 0 forwards the event to
 * OfficesFragment.onFocusChanged with the target cast to OfficesFragment. Every other type treats
 * the target as an EditText array and hides the soft keyboard. The target's runtime type must
 * match the code, or the cast throws ClassCastException.
 */
package com.valritix.mbcphone.screen.maps;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FocusDispatcher implements View.OnFocusChangeListener {
    public final int type;
    public final Object target;
    public FocusDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    @Override
    public final void onFocusChange(View i, boolean hasFocus) {
        switch (type) {
            case 0:
                OfficesFragment.onFocusChanged((OfficesFragment) this.target, i, hasFocus);
                return;
            default:
                // The keyboard is hidden once none of the fields holds the focus.
                for (EditText editText : (EditText[]) this.target) {
                    if (editText.hasFocus()) {
                        return;
                    }
                }
                // The window token comes from whichever field fired the event, so any field in the
                // array can close the keyboard; a null service just skips hiding.
                InputMethodManager imm = (InputMethodManager) i.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(i.getWindowToken(), 0);
                }
        }
    }
}
