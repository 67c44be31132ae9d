/*
 * A WebView that always reports itself as a text editor from onCheckIsTextEditor, so the system
 * treats it as a view that may get the soft keyboard when focused.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class InputWebView extends WebView {
    public InputWebView(Context context) {
        super(context);
    }

    public InputWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }
}
