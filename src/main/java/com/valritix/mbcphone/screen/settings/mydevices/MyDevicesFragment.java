/*
 * Device-list screen that builds the list, swipe-to-refresh and bind-button views, then leaves
 * every state change to its presenter through the MyDevicesView methods. The presenter is attached
 * in onResume and detached in onPause. User actions go to it: refresh pulls, unbind taps relayed
 * by DeviceAdapter, and bind-button taps. Bind and unbind run in ManageDevicesActivity, started
 * with request code 35; on RESULT_OK that activity's extras return to the presenter through
 * onActivityResult.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

import app.camera2.CustomFieldParser;
import app.callbacks.AppKillStateHolder;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.RefreshHeaderBinding;
import bindings.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.StringHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.ManageDevicesActivity;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.google.firebase.messaging.MultiRoleBinding;

import java.util.List;

public class MyDevicesFragment extends Fragment implements MyDevicesView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, UnbindClickListener
{
	public static String TAG = StringHelpers.tag(MyDevicesFragment.class, new StringBuilder(), "_TAG");
	/**
	 * Assigned from outside the class, for example by FragmentPresenterInjector; every lifecycle
	 * and click method here dereferences it.
	 */
	MyDevicesFragmentContract.Presenter presenter;
	private RefreshHeaderBinding binding;
	private DeviceAdapter adapter;


	
	public void clearDeviceList()
	{
		adapter.clearData();
		
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
				
			// Matches the request code used in openBindUnbindScreen; results other than RESULT_OK
			// are ignored, and other request codes go to the superclass.
			case 35:
				if(resultCode == Activity.RESULT_OK){
				presenter.onBindActionDone(data.getExtras());
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
		
	}



	public void onAttach(Context ct)
	{
		CustomFieldParser.inject(this);
		super.onAttach(ct);
	}

	

	
	public void onClick(View view)
	{
		if(view.getId() == ResourceIds.bind_my_device_btn){
			
			presenter.onBindCurrentDeviceClick();
			
		}
		
	}



	public static MyDevicesFragment newInstance()
	{
		MyDevicesFragment fragment = new MyDevicesFragment();
		return fragment;
	}



	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState)
	{
		// The host activity must implement AppKillStateHolder; when it reports a killed app no
		// view is created and the binding and adapter stay unset.
		if(((AppKillStateHolder)getActivity()).isAppWasKilled()){
			
			return null;
			
		}
		
		
		final View root = inf.inflate(LayoutIds.fragment_mydevices, container, false);
		int id;
		
		// Eight views are looked up in turn and id always holds the last one tried, so the
		// exception at the end names the first missing view.
		id = ResourceIds.bind_my_device_btn;
		View bindButton = ViewFinder.findView(id, root);
			{
				if (bindButton != null) {
					
					MultiRoleBinding btn = new MultiRoleBinding((StyledGradientButton) bindButton, 6);
					
					id = ResourceIds.label_my_devices;
					StyledAppCompatTextView label = (StyledAppCompatTextView) ViewFinder.findView(id, root);
					{
						if (label != null) {
							
							id = ResourceIds.letter_list;
							RecyclerView recycler = (RecyclerView) ViewFinder.findView(id, root);
							{
								if (recycler != null) {
									
									id = ResourceIds.no_devices_message;
									StyledAppCompatTextView no = (StyledAppCompatTextView) ViewFinder.findView(id, root);
									{
										if (no != null) {
											
											id = ResourceIds.swipeContainer;
											StyledSwipeRefreshLayout swiper = (StyledSwipeRefreshLayout) ViewFinder.findView(id, root);
											{
												if (swiper != null) {
													
													id = ResourceIds.top_bar;
													StyledLinearLayout topBar = (StyledLinearLayout) ViewFinder.findView(id, root);
													{
														if (topBar != null) {
															
															id = ResourceIds.uid_device;
															StyledAppCompatTextView uid = (StyledAppCompatTextView) ViewFinder.findView(id, root);
															{
																if (uid != null) {
																	
																	id = ResourceIds.uid_device_label;
																	StyledAppCompatTextView uidLabel = (StyledAppCompatTextView) ViewFinder.findView(id, root);
																	{
																		if (uidLabel != null) {
																			
																			binding = new RefreshHeaderBinding((RelativeLayout) root, btn, recycler, no, swiper, uid);
																			
																			// A pull-to-refresh calls onRefresh, which asks the
																			// presenter to reload.
																			binding.refresh.setOnRefreshListener(this);
																			//Set list
																			adapter = new DeviceAdapter(this);
																			binding.list.setAdapter(adapter);
																			
																			// The divider is tinted with the theme colour looked
																			// up for key_dividerColor and inset by
																			// page_side_margin on both sides.
																			int dividerColor = ThemeResources.getThemeColor(binding.list.getContext(), StringIds.key_dividerColor, ColorRes.lightGreyBlue);
																			//Draw divider
																			DividerDecoration.Builder b2 = new DividerDecoration.Builder(binding.list.getContext());
																			b2.spaceRes = Dimens.large_plus_horizontal_margin;
																			b2.drawableRes = Drawables.divider;
																			b2.tintColor = dividerColor;
																			b2.rightMarginRes = b2.leftMarginRes = Dimens.page_side_margin;
																			b2.addToLastItem = true;
																			DividerDecoration d = b2.build(); 
																			binding.list.addItemDecoration(d);
																			
																			((StyledGradientButton) binding.header.target).setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.bindCurrentDevice));
																			((StyledGradientButton) binding.header.target).setOnClickListener(this);
																			
																			// Reached only when all eight views were found.
																			return binding.root;
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(
						id)));
	}



	public void onPause()
	{
		// Detaching makes the presenter drop its view and handler, so tasks it posted earlier find
		// no view and do nothing.
		presenter.onViewDetached();
		super.onPause();
	}

	
    public void onRefresh()
	{
		presenter.loadData();
	}



	public void onResume()
	{
		// Attaching re-reads the current device id, replays a stored bind result, and either
		// starts a load or redisplays the cached list.
		presenter.onViewAttached(this);
		super.onResume();
	}

	
	public void onUnbindClick(MyDevicesResponse.Device device)
	{
		presenter.onUnbindClick(device);
		
	}


	/**
	 * action is 0 for binding the current device, 1 for unbinding a device, and 2 for unbinding
	 * the current device while others remain. Does nothing when the fragment has no activity.
	 */
	public void openBindUnbindScreen(int action, String uid)
	{
		if (getActivity() != null) {
			
			Intent intent = new Intent(getActivity(), ManageDevicesActivity.class);
			intent.putExtra("BindActionType", action);
			intent.putExtra("DeviceBankRecordId", uid);
			
			startActivityForResult(intent, 35);
			
		}
		
	}

	

	@Override
	public void openMainScreen()
	{
		if(getContext()!=null)
		{
			// Skipped when the fragment has no context.
			startActivity(MainScreenActivity.getMainScreenReloadIntent(getContext()));
		}
	}



	public void setBindButtonVisibility(boolean visible)
	{
		((StyledGradientButton) binding.header.target).setVisibility(visible ? View.VISIBLE : View.GONE);
		
		if(getContext() != null){
			
			// The list's bottom padding follows the button: last_card_bottom_padding while it is
			// visible and 0 once it is hidden; the padding stays unchanged while there is no
			// context.
			int bottomPadding = visible ? getContext().getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding) : 0;
			
			binding.list.setPadding(binding.list.getPaddingLeft(), binding.list.getPaddingTop(), binding.list.getPaddingRight(), bottomPadding);
			
		}
		
	}
	


	public void setCurrentDeviceId(String deviceId)
	{
		binding.emptyText.setText(deviceId);
	}

	
	public void setMyDevices(List<MyDevicesResponse.Device> devices, String cid)
	{
		adapter.setDevices(devices, cid);
	}
	


	public void setNoDevicesMessageVisibility(boolean visible)
	{
		binding.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
		
	}



	public void setRefreshing(boolean refreshing)
	{
		// The indicator changes only when its state differs from the request, so repeated calls
		// from the presenter have no extra effect.
		if (refreshing && !binding.refresh.isRefreshing()) {
			
			binding.refresh.setRefreshing(true);
			
		}
		else if (!refreshing && binding.refresh.isRefreshing()) {
			
			binding.refresh.setRefreshing(false);
			
		}
		
	}



	public void showError(String message)
	{
		DialogHelper.showMessageDialog(getContext(), message, null, null);
	}

}
