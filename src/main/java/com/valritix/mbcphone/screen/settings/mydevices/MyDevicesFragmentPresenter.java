/*
 * Sits between the device-list view and MyDevicesInterractorImpl. It loads the device list with
 * the app token, caches it together with the current device id read from CookieStorage, and picks
 * the unbind action for each tap. Every view update is posted to a main-looper Handler as a small
 * task that calls a static run method. That method touches the view only if one is still attached.
 * View and handler exist only between onViewAttached and onViewDetached. Bind results that arrive
 * with no view attached are stored and replayed on the next attach.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

import dispatch.DispatchRunnable;
import R.BindUnbindScreenTask;
import storage.CookieStorage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesInterractorImpl;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.structures.SessionState;

import java.util.ArrayList;
import java.util.List;

public class MyDevicesFragmentPresenter implements MyDevicesFragmentContract.Presenter<MyDevicesView>, MyDevicesListener
{

	private AppMbsData app;
	private Handler handler;
	private MyDevicesView view;

	private Bundle bindActionResultData;
	/**
	 * True from the start of a request until the interactor reports success or failure; loadData
	 * uses it so it never sends a second request.
	 */
	private boolean isMyDevicesLoading;
	private MyDevicesInterractorImpl mMyDevicesInterractorImpl;
	private String currentDeviceId;
	private List<MyDevicesResponse.Device> devices;


	/**
	 * False while a stored bind result still needs handling once a view is attached.
	 */
	private boolean bindActionResultProcessed;


	public MyDevicesFragmentPresenter(AppMbsData mData)
	{
		super();

		app = mData;
		mMyDevicesInterractorImpl = new MyDevicesInterractorImpl();
		// Results of loadMyDevices come back to onLoadMyDevicesSuccess or onLoadMyDevicesFailed on
		// this presenter.
		mMyDevicesInterractorImpl.mLoadMyDevicesListener = this;
		devices = new ArrayList<>();
		
	}

	


	private void handleBindActionResult(){
		// Without a view the flag stays false, so onViewAttached handles the stored bundle later.
		if(view == null){
			return;
		}
		
		bindActionResultProcessed = true;
		if(bindActionResultData == null || !bindActionResultData.containsKey("BindActionType")){
			return;
		}
		int type = bindActionResultData.getInt("BindActionType");
		// Type 0 follows binding the current device; types 1 and 2 follow unbinding. After an
		// unbind, DeviceState (0 when absent) goes into the shared session state. State 0 then
		// leads to the main screen instead of a reload.
		switch(type){
			case 0:
				
				refreshData();
				
				break;
			case 1:
			case 2:
				
				int state = bindActionResultData.getInt("DeviceState", 0);
				SessionState sessionState = MBSClient.getAppContext().getMainDataManager().sessionState;
				sessionState.deviceState = state;
				sessionState.extras.putBoolean("IsVoluntaryBindingRejected", false);
				if(state == 0){
					viewOpenMainScreen();
				}else{
					refreshData();
				}
				break;
		}
		
	}
	
	private void refreshData(){
		// These are queued before loadData's own post, so the button hides, the spinner starts and
		// the no-devices message shows before the list is cleared.
		viewSetBindButtonVisibility(false);
		viewSetRefreshing(true);
		viewSetNoDevicesMessageVisibility(true);
		loadData();
		
	}

	
	public void onBindCurrentDeviceClick()
	{
		viewOpenBindUnbindScreen(0, currentDeviceId);
	}



	public void onUnbindClick(MyDevicesResponse.Device device)
	{
		// Example: with devices [A, B] and A current, tapping A gives 2 and tapping B gives 1;
		// with only [A], tapping A gives 1.
		int action = 1;
		
		if(device.imei.equals(currentDeviceId)){
			if(devices.size() > 1){
				action = 2;
			}
		}
		
		viewOpenBindUnbindScreen(action, device.uid);
		
	}



	public void onViewDetached()
	{
		view = null;
		// Clearing the handler stops new posts; tasks already queued still run but find no view.
		handler = null;
	}



	public void onBindActionDone(Bundle result)
	{
		bindActionResultProcessed = false;
		bindActionResultData = result;
		
		handleBindActionResult();
	
	}



	public void onViewAttached(MyDevicesView preView)
	{
		view = preView;
		//Get main thread handler
		handler = new Handler(Looper.getMainLooper());
		
		// Replays a bind result that arrived while no view was attached.
		if(!bindActionResultProcessed){
			handleBindActionResult();
		}
		
		currentDeviceId = CookieStorage.getDeviceId(app.context);
		preView.setCurrentDeviceId(currentDeviceId);
		
		// While a load is running, its callback will fill the view, so nothing is started or
		// redisplayed here.
		if (!isMyDevicesLoading) {
			
			if (devices.size() == 0) {
				
				loadData();
				preView.setBindButtonVisibility(false);
				
			} else {
				
				preView.clearDeviceList();
				preView.setMyDevices(devices, currentDeviceId);
				
			}
			
		}
		
		// Example: with no devices and no load running, both the bind button and the message show;
		// during a load the button stays hidden.
		boolean isEmpty = (devices == null || devices.size() == 0);
		preView.setBindButtonVisibility(!isMyDevicesLoading && isEmpty);
		preView.setNoDevicesMessageVisibility(isEmpty);
	}



	private void viewOpenBindUnbindScreen(int type, String bankRecordId)
	{
		if (handler != null) {
			
			handler.post(new BindUnbindScreenTask(this, type, 3, bankRecordId));
			
		}
		
	}



	/**
	 * Static entry used by a posted task; it reaches the view only if one is still attached.
	 */
	public static void runOpenBindUnbindScreen(MyDevicesFragmentPresenter p, int type, String bankRecordId){
		p.openBindUnbindScreenOnView(type, bankRecordId);
	}


	private void openBindUnbindScreenOnView(int type, String bankRecordId)
	{
		if (view != null) {
			
			view.openBindUnbindScreen(type, bankRecordId);
			
		}
	}
	
	
	private void viewOpenMainScreen()
	{
		if (handler != null) {
			
			handler.post(new PresenterActionTask(this, 0));
			
		}
		
	}



	public static void runOpenMainScreen(MyDevicesFragmentPresenter p)
	{
		p.openMainScreenOnView();
	}


	private void openMainScreenOnView()
	{
		if (view != null) {
			
			view.openMainScreen();
			
		}
	}
	
	
	private void viewSetBindButtonVisibility(boolean b)
	{
		if (handler != null) {
			
			handler.post(new PresenterFlagTask(this, b, 0));
			
		}
		
	}



	public static void runSetBindButtonVisibility(MyDevicesFragmentPresenter p, boolean b){
		p.setBindButtonVisibilityOnView(b);
	}


	private void setBindButtonVisibilityOnView(boolean b)
	{
		if (view != null) {
			
			view.setBindButtonVisibility(b);
			
		}
	}



	private void viewSetNoDevicesMessageVisibility(boolean b)
	{
		if (handler != null) {
			
			handler.post(new PresenterFlagTask(this, b, 1));
			
		}
		
	}



	public static void runSetNoDevicesMessageVisibility(MyDevicesFragmentPresenter p,boolean b)
	{
		p.setNoDevicesMessageVisibilityOnView(b);
	}


	private void setNoDevicesMessageVisibilityOnView(boolean b)
	{
		if (view != null) {
			
			view.setNoDevicesMessageVisibility(b);
			
		}
	}



	private void viewSetRefreshing(boolean b)
	{
		if (handler != null) {
			
			handler.post(new PresenterFlagTask(this, b, 2));
			
		}
		
	}



	public static void runSetRefreshing(MyDevicesFragmentPresenter p, boolean b){
		p.setRefreshingOnView(b);
		
	}


	private void setRefreshingOnView(boolean b)
	{
		if (view != null) {
			
			view.setRefreshing(b);
			
		}
	}
	
	
	public void loadData()
	{
		// No second request is sent; only the spinner is turned back on.
		if (isMyDevicesLoading) {
			
			viewSetRefreshing(true);
			return;
			
		}
		
		if (handler != null) {
			
			handler.post(new PresenterActionTask(this, 1));
			
		}
		
		// Set before calling the interactor, so a callback that arrives during loadMyDevices still
		// leaves the flag false.
		isMyDevicesLoading = true;
		mMyDevicesInterractorImpl.loadMyDevices(app.token);
	}



	public static void runLoadData(MyDevicesFragmentPresenter p)
	{
		p.loadDataOnView();
	}
	

	private void loadDataOnView()
	{
		if (view != null) {
		
		view.clearDeviceList();
		view.setRefreshing(true);
		
		}
	}



	public void onLoadMyDevicesFailed(DocumentError err)
	{
		if (handler != null) {
			
			handler.post(new DispatchRunnable(27, this, err));
			
		}
		
		isMyDevicesLoading = false;
	}



	public static void runLoadMyDevicesFailed(MyDevicesFragmentPresenter p, DocumentError err)
	{
		p.showLoadFailedOnView(err);
	}
	

	private void showLoadFailedOnView(DocumentError err)
	{
		if (view != null) {
			
			view.showError(err.message.text);
			view.setRefreshing(false);
			view.setNoDevicesMessageVisibility(true);
			view.setBindButtonVisibility(false);
			
		}
		
	}



	public void onLoadMyDevicesSuccess(List<MyDevicesResponse.Device> loadedDevices)
	{
		// The list is cached even without a view, so the next onViewAttached can show it without
		// reloading.
		devices = loadedDevices;
		
		if (handler != null) {
			
			handler.post(new DispatchRunnable(26, this, loadedDevices));
			
		}
		
		isMyDevicesLoading = false;
	}



	public static void runLoadMyDevicesSuccess(MyDevicesFragmentPresenter p, List<MyDevicesResponse.Device> devices)
	{
		p.showLoadSuccessOnView(devices);
	}
	

	private void showLoadSuccessOnView(List<MyDevicesResponse.Device> devices)
	{
		if (view != null) {
			
			view.clearDeviceList();
			view.setMyDevices(devices, currentDeviceId);
			view.setRefreshing(false);
			// A null or empty result shows both the no-devices message and the bind button; any
			// device hides both.
			view.setNoDevicesMessageVisibility((devices == null || devices.size() == 0)? true : false);
			view.setBindButtonVisibility((devices == null || devices.size() == 0)? true : false);
			
		}
		
	}

}
