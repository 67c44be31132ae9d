/*
 * Runnable posted by the presenter that carries one boolean: action 0 sets bind-button visibility,
 * 1 sets no-devices-message visibility, and any other value sets the refresh indicator. Each call
 * reaches the view only if it is still attached.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

public final class PresenterFlagTask implements Runnable
{
	public final int action;
	public final boolean flag;
	public final MyDevicesFragmentPresenter presenter;

	public PresenterFlagTask(MyDevicesFragmentPresenter p, boolean v, int act)
	{
		flag = v;
		action = act;
		presenter = p;
	}

	public final void run()
	{
		switch(action){
			case 0:
				MyDevicesFragmentPresenter.runSetBindButtonVisibility(presenter, flag);
				break;
			case 1:
				MyDevicesFragmentPresenter.runSetNoDevicesMessageVisibility(presenter, flag);
				break;
			default:
				MyDevicesFragmentPresenter.runSetRefreshing(presenter, flag);
				break;

		}
	}
}
