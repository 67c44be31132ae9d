/*
 * Raw AndroidInjector subtype with no members of its own to add.
 */
package com.valritix.mbcphone.screen.modules;

import dagger.android.AndroidInjector;

public interface FragmentInjectorBuilderL extends AndroidInjector
{
}
