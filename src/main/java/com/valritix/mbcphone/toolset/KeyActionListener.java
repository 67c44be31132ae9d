/*
 * Key listener whose mode, fixed at construction, decides how the untyped target is cast and used.
 * In mode 0 the target is a DictionaryManager: Enter hides the keyboard and submits the EditText's
 * text as the search query. Any other mode hands the event to CSPBio unchanged.
 */
package com.valritix.mbcphone.toolset;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.valritix.mbcphone.view.Keyboard;

import ru.ZalteVio.JCSP.tools.common.window.CSPBio;

public final class KeyActionListener implements View.OnKeyListener {

    public final int mode;
    public final Object target;

    public KeyActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0 -> {
                // In this mode the target must be a DictionaryManager and the view an EditText, or
                // the casts throw.
                DictionaryManager tg = (DictionaryManager) this.target;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Keyboard.hideKeyboard(v);
                    EditText searchView = (EditText) v;
                    String searchTxt = searchView.getText().toString();
                    tg.setSearchQuery(searchTxt);
                }
                // Returning false lets the view's default key handling run, even after a search
                // was submitted.
                return false;
            }

            default -> {
                CSPBio tgt = (CSPBio) this.target;
                // The handled flag is whatever this call returns.
                return CSPBio.b(tgt, v, keyCode, event);
            }
        }
    }
}
