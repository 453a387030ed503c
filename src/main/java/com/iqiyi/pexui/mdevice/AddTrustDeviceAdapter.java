/*
 * Shows candidate devices in a dialog and lets the user tick some of them to become trusted,
 * reporting each tick or untick to the dialog through setDeviceSelected. Selection is held in
 * selectedDevices and selectedCount. onBindViewHolder restores each row's check icon from that
 * set, so recycled rows show the right state. A new tick is accepted only while already-trusted
 * devices plus current picks stay below the trust limit read from MdeviceManager. Otherwise a
 * toast states the limit.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pexui.dialog.AddTrustDeviceDialog;
import com.iqiyi.psdk.exui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

import psdk.v.PRL;

/**
 * 受信设备添加列表适配器类
 */
public class AddTrustDeviceAdapter extends RecyclerView.Adapter<AddTrustDeviceAdapter.DeviceHolder> {

	/**
	 * The constructor casts its context to this type, so the adapter must be built with a
	 * PUIPageActivity or construction throws ClassCastException.
	 */
	private PUIPageActivity activity;
	private AddTrustDeviceDialog dialog;
	/**
	 * Stays null until setDevices gets a non-null list; getItemCount reports zero rows until then.
	 */
	private List<OnlineDeviceInfo.Device> devices;
	/**
	 * Kept equal to the size of selectedDevices by toggleSelection, and added to the trusted count
	 * when checking the limit.
	 */
	private int selectedCount = 0;
	/**
	 * A hash set, so whether a row shows as checked depends on Device equality.
	 */
	private Set<OnlineDeviceInfo.Device> selectedDevices = new HashSet<>();




	@Override
	public int getItemCount() {
		return devices != null && devices.size() > 0 ? devices.size() : 0;
	}


	/**
	 * 设置设备列表方法
	 * @param l 设备列表
	 */
	public void setDevices(List<OnlineDeviceInfo.Device> l) {
		// A null list is ignored, which leaves the previous list and rows in place.
		if (l != null) {
			this.devices = l;
			notifyDataSetChanged();
		}
	}

	public AddTrustDeviceAdapter(Context context, AddTrustDeviceDialog dialog) {
		this.activity = (PUIPageActivity) context;
		this.dialog = dialog;
	}



	@Override
	public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.psdk_add_trust_device_item, parent, false);
		DeviceHolder holder = new DeviceHolder(view);
		return holder;
	}



	@Override
	public void onBindViewHolder(final DeviceHolder holder, int position) {
		final OnlineDeviceInfo.Device device = devices.get(position);

		//设置设备平台图标
		switch (device.platform) {
			case "2":
				holder.platformIcon.setImageResource(R.drawable.psdk_online_device_phone);
				break;
			case "3":
				holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pad);
				break;
			default:
				holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pc);
				break;
		}

		//设置设备名称
		String name = device.customName;
		if (TextUtils.isEmpty(name)) {
			name = device.deviceName;
		}
		holder.nameText.setText(name);

		//设置平台名称和类型
		String platformName = device.platformName + "  " + device.deviceType;
		holder.platformText.setText(platformName);

		// A recycled holder may still carry another device's enabled flag, so it is reset from the
		// set on every bind.
		holder.checkStatus.setEnabled(selectedDevices.contains(device));
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelection(holder.checkStatus, device);
			}
		});

	}


	/**
	 * 选中状态反转方法
	 * @param iv 当前view
	 * @param device 当前设备对象
     */
	private void toggleSelection(ImageView iv, OnlineDeviceInfo.Device device) {
		// The check icon's enabled flag mirrors the selection state, which is kept per device
		// in selectedDevices and restored on bind.
		if (iv.isEnabled()) {
			iv.setEnabled(false);
			selectedCount--;
			selectedDevices.remove(device);
			dialog.setDeviceSelected(device, false);
		} else {
			// If the trusted info or its device list is null, the tap does nothing and no device
			// is selected.
			OnlineDeviceInfo onlineDeviceInfo = MdeviceManager.getInstance().getTrustDeviceInfo();
			if (onlineDeviceInfo != null) {
				List<OnlineDeviceInfo.Device> trustDevices = onlineDeviceInfo.devices;
				if (trustDevices != null) {
					// Example: with 3 trusted devices, 1 pick and a limit of 5, 3+1=4 is below 5,
					// so the tick is taken. The next tick sees 3+2=5 and falls through to the
					// toast.
					if ((trustDevices.size() + selectedCount) < onlineDeviceInfo.maxTrustCount) {
						iv.setEnabled(true);
						selectedCount++;
						selectedDevices.add(device);
						dialog.setDeviceSelected(device, true);
					} else {
						// The toast sits at the bottom centre, shifted up by half of the window
						// height that the dialog returns.
						int windowHeight = dialog.updateWindowHeight();
						int yOffet = windowHeight / 2;
						String text = String.format(activity.getString(R.string.psdk_trust_device_limit), onlineDeviceInfo.maxTrustCount);
						ToastUtils.makeToast(activity, text, Toast.LENGTH_LONG, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, yOffet).show();
					}
				}
			}
		}

	}

	public class DeviceHolder extends RecyclerView.ViewHolder {
		private ImageView platformIcon;
		private ImageView checkStatus;
		private PRL rootLayout;
		private TextView nameText;
		private TextView platformText;


		public DeviceHolder(View itemView) {
			super(itemView);
			rootLayout = itemView.findViewById(R.id.rl_item_root);
			checkStatus = itemView.findViewById(R.id.img_check_status);
			//初始为未选中状态
			checkStatus.setEnabled(false);

			platformIcon = itemView.findViewById(R.id.iv_device_platform);
			nameText = itemView.findViewById(R.id.tv_device_name);
			platformText = itemView.findViewById(R.id.tv_device_platform);
		}


	}
}
