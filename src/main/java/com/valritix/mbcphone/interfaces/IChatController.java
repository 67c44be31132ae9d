/*
 * Extends the form controller contract with a closeChat operation that takes no arguments.
 */
package com.valritix.mbcphone.interfaces;

import com.valritix.mbcphone.widget.forms.IFormController;

public interface IChatController extends IFormController {

    void closeChat();
}
