package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

/**
 * Controller of a form screen: the form fragment asks it to draw the form, and the hosting
 * activity hands it the state bundle to save.
 */
public interface IFormController {

    void drawForm();

    void saveState(Bundle outState);
}
