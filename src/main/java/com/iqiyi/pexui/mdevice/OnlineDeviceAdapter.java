/*
 * Shows one row per device from an online-device response in a RecyclerView. onCreateViewHolder
 * inflates the item layout, DeviceViewHolder looks up its child views once, and onBindViewHolder
 * fills them from the device at that position. Row clicks go to the listener stored by
 * setOnDeviceClickListener, which is read at click time, so it may be set before or after rows are
 * bound.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import psdk.email.PDV;
import psdk.v.PLV;
import psdk.v.PRL;

public class OnlineDeviceAdapter extends RecyclerView.Adapter<OnlineDeviceAdapter.DeviceViewHolder> {

    private Context context;
    /**
     * A null response, or one with a null device list, gives zero rows. onBindViewHolder indexes
     * deviceList directly, so it relies on getItemCount following this rule.
     */
    private OnlineDeviceInfoNew deviceInfo;
    private OnDeviceClickListener listener;

    interface OnDeviceClickListener {
        void onDeviceClick(OnlineDeviceInfoNew.Device device);
    }

    public OnlineDeviceAdapter(Context context, OnlineDeviceInfoNew deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int getItemCount() {
        if (deviceInfo != null && deviceInfo.deviceList != null) {
            return deviceInfo.deviceList.size();
        }
        return  0;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder deviceViewHolder, int i) {
        final OnlineDeviceInfoNew.Device device = deviceInfo.deviceList.get(i);
        if (device == null) return;

        // The first row has no divider above it and every later row shows one; for example,
        // positions 1 and 2 both show it.
        deviceViewHolder.divider.setVisibility(i == 0 ? View.GONE : View.VISIBLE);

        // A blank URL clears the icon, so a recycled row does not keep the previous device's
        // image.
        if (!PBUtils.isBlank(device.picUrl)) {
            deviceViewHolder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            deviceViewHolder.platformIcon.setImageURI((Uri) null);
        }
        deviceViewHolder.nameText.setText(device.deviceName);
        String tip = device.platform + " " + device.lastLoginTime;
        // Devices that UserInfoHelper reports as special clients show no platform line. The else
        // branch makes the line visible again, so a recycled row that was hidden for one of them
        // does not stay hidden.
        if (UserInfoHelper.isSpecialClient(device.deviceId)) {
            deviceViewHolder.platformText.setVisibility(View.GONE);
        } else {
            deviceViewHolder.platformText.setVisibility(View.VISIBLE);
            deviceViewHolder.platformText.setText(tip);
        }
        // A new listener is set on every bind and captures this row's device, so a recycled row
        // reports the device it now shows. Clicks do nothing while no listener is set.
        deviceViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeviceClick(device);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_online_device_item_new, viewGroup, false);
        return new DeviceViewHolder(view);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once per inflated view, so binding does not search the view
     * tree again.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private PRL rootLayout;
        private PDV platformIcon;
        private TextView nameText;
        private TextView platformText;
        private PLV divider;

        DeviceViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            platformIcon = itemView.findViewById(R.id.iv_device_platform);
            nameText = itemView.findViewById(R.id.tv_device_name);
            platformText = itemView.findViewById(R.id.tv_device_platform);
            divider = itemView.findViewById(R.id.device_line);
        }
    }
}
