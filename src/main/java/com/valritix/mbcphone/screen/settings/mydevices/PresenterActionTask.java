/*
 * Runnable posted by the presenter; action 0 opens the main screen, and any other value calls
 * runLoadData, which clears the list and starts the refresh indicator.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

public final class PresenterActionTask implements Runnable
{
	public final int action;
	public final MyDevicesFragmentPresenter presenter;

	public PresenterActionTask(MyDevicesFragmentPresenter p, int act)
	{
		action = act;
		presenter = p;
	}

	public final void run()
	{
		switch(action){
			case 0:
				MyDevicesFragmentPresenter.runOpenMainScreen(presenter);
				break;
			default:
				MyDevicesFragmentPresenter.runLoadData(presenter);
				break;

		}
	}
}
