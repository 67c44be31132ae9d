/*
 * Static helper that assigns a presenter to the fragment's package-private presenter field.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

public abstract class FragmentPresenterInjector
{

	//Methods for inject presenters
	public static void injectPresenter(MyDevicesFragment fragment, MyDevicesFragmentPresenter presenter)
	{
		fragment.presenter = presenter;
	}
}
