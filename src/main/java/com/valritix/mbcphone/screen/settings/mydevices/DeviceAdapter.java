/*
 * Shows the user's devices as RecyclerView rows, each with a name, a formatted creation time and
 * an unbind button. The row whose imei equals the stored current device id gets its name wrapped
 * in a localized template. One shared click listener serves every row. Binding stores the row
 * position in the button's tag, and a tap reads it back, looks up the device and hands it to the
 * UnbindClickListener. setDevices and clearData change the same list in place and then redraw
 * every row.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.format.DateUtils;
import bindings.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.ui.binding.DeviceItemBinding;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter
{

	public class ViewHolderItem extends RecyclerView.ViewHolder
	{
		private final DeviceItemBinding binding;

		public ViewHolderItem(View view)
		{
			super(view);
			
			// Each lookup overwrites id first, so if a view is missing the exception below names
			// that view; for example, a missing created label reports the resource name of
			// ResourceIds.created.
			int id = ResourceIds.btn_unbind;
			StyledAppCompatTextView btnUnbind = (StyledAppCompatTextView) ViewFinder.findView(id, view);
			{
				if (btnUnbind != null) {
					
					id = ResourceIds.created;
					StyledAppCompatTextView created = (StyledAppCompatTextView) ViewFinder.findView(id, view);
					{
						if (created != null) {
							
							id = ResourceIds.device_name;
							StyledAppCompatTextView deviceName = (StyledAppCompatTextView) ViewFinder.findView(id, view);
							{
								if (deviceName != null) {
									
									id = ResourceIds.image;
									StyledImageView image = (StyledImageView) ViewFinder.findView(id, view);
									{
										if (image != null) {
											
											binding = new DeviceItemBinding((ConstraintLayout) view, btnUnbind, created, deviceName);
											return;
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
			throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(
							id)));
		}



		private DeviceItemBinding getBinding()
		{
			return binding;
		}

	}

	private final View.OnClickListener clickListener;
	private List<MyDevicesResponse.Device> devices;
	private String currentDeviceId;
	private final UnbindClickListener unbindClickListener;



	public DeviceAdapter(UnbindClickListener listener)
	{
		super();
		
		// Built once per adapter and shared by every row, so binding a row only sets a tag and
		// assigns this listener.
		clickListener = new View.OnClickListener()
		
		{



			public void onClick(View view)
			{
				Integer tag = (Integer) view.getTag();

				
				// Taps are ignored when no listener was given or the view is not the unbind
				// button.
				if(getUnbindClickListener()!=null && view.getId() == ResourceIds.btn_unbind){
					
					if(tag != null){
						
						MyDevicesResponse.Device device = getDevices().get(tag);

						getUnbindClickListener().onUnbindClick(device);
						
					}
					
				}
				
			}
			
		};
		
		unbindClickListener = listener;
		// Created here and never reassigned, so getDevices always returns this same instance.
		devices = new ArrayList<>();
		
	}



	public void clearData()
	{
		devices.clear();
		notifyDataSetChanged();
	}


	public int getItemCount()
	{
		return getDevices().size();
	}



	public UnbindClickListener getUnbindClickListener()
	{
		return unbindClickListener;
	}



	public List<MyDevicesResponse.Device> getDevices()
			
	{
		return devices;
	}



	public void onBindViewHolder(DeviceAdapter.ViewHolderItem holder, int i)
			
	{
		MyDevicesResponse.Device device = getDevices().get(i);
		String name;
		
		// A null currentDeviceId, as before the first setDevices, never matches, so every row
		// shows its plain name.
		if(device.imei.equals(currentDeviceId)){
			
			name = LocalizationUtils.formatLocalizedString(holder.getBinding().deviceName.getContext(), StringIds.currentDeviceTmpl, device.name);
			
		}else{
			
			name = device.name;
			
		}
		
		holder.getBinding().deviceName.setText(name);
		holder.getBinding().created.setText(DateUtils.formatDateTimeOrPlaceholder(Long.valueOf(device.created)));
		// The shared click listener reads this position back to find the tapped device.
		holder.getBinding().btnUnbind.setTag(Integer.valueOf(i));
		holder.getBinding().btnUnbind.setOnClickListener(clickListener);
		
	}



	public DeviceAdapter.ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.device_list_item, parent, false));
	}



	public void setDevices(List<MyDevicesResponse.Device> devices, String currentDeviceId)
			
	{
		getDevices().clear();
		// addAll copies the elements, so later changes to the caller's list do not reach the
		// adapter until setDevices is called again.
		getDevices().addAll(devices);
		this.currentDeviceId = currentDeviceId;
		
		notifyDataSetChanged();
		
	}



	/**
	 * Raw-typed adapter entry point; the cast holds because onCreateViewHolder only builds
	 * ViewHolderItem.
	 */
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
	{
		onBindViewHolder((ViewHolderItem) holder, i);
	}

}
