/*
 * One-method factory that builds a ScreenComponent from an Android Context.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;

public interface PreferenceFactory {

  ScreenComponent create(Context context);

}
