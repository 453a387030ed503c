/*
 * Binds one RecyclerView row per entry of an OnlineDeviceInfoNew device list, showing icon, name,
 * platform text and a trailing action label. Rows whose isMaster is 0 get a delete label, and a
 * click on it is passed to the registered OnDeviceDeleteListener. Other rows get a fixed label in
 * the theme's green and ignore clicks. removeDevice edits the caller's list in place and redraws
 * every row. setDeviceInfo only swaps the reference and leaves the refresh to the caller.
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

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import psdk.email.PDV;

public class TrustDeviceAdapter extends RecyclerView.Adapter<TrustDeviceAdapter.DeviceViewHolder> {
    private Context context;

    private OnlineDeviceInfoNew deviceInfo;

    private OnDeviceDeleteListener deleteListener;

    public TrustDeviceAdapter(Context context, OnlineDeviceInfoNew deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int getItemCount() {
        // A missing info object or list counts as empty, so the view shows no rows instead of
        // failing.
        if (deviceInfo == null || deviceInfo.deviceList == null) {
            return 0;
        }
        return deviceInfo.deviceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // The position is always below deviceList.size() because getItemCount reports that size. A
        // null element is skipped without binding.
        final OnlineDeviceInfoNew.Device device = deviceInfo.deviceList.get(position);
        if (device == null) {
            return;
        }
        // A blank icon URL clears the icon, so a recycled holder does not keep the previous image.
        if (!PBUtils.isBlank(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }

        holder.deviceNameView.setText(device.deviceName);

        // Platform and type are joined by one space, e.g. platform "Android" and type "Phone" give
        // "Android Phone".
        String platformName = device.platform + " " + device.deviceType;
        holder.platformNameView.setText(platformName);

        // Only isMaster equal to 0 makes a row deletable; any other value is shown as the master
        // device.
        if (device.isMaster == 0) {
            holder.deleteButton.setText(context.getString(R.string.psdk_delete));
            holder.deleteButton.setTextColor(0xffff5533);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDeviceDelete(device);
                    }
                }
            });
        } else {
            holder.deleteButton.setText(context.getString(R.string.psdk_account_primarydevice_benji));
            int color = PBUtils.parseColor(ThemeHolder.getInstance().getTheme().colorGreen);
            holder.deleteButton.setTextColor(color);

            // Holders are recycled, so without this a holder last bound to a deletable row would
            // still fire a delete for this device.
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.psdk_trust_device_item,
                viewGroup, false);
        return new DeviceViewHolder(itemView);
    }

    public void setDeviceInfo(OnlineDeviceInfoNew deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void removeDevice(OnlineDeviceInfoNew.Device device) {
        if (deviceInfo != null && deviceInfo.deviceList != null) {
            // List.remove(Object) matches by equals, so the same Device instance handed to
            // onDeviceDelete finds its entry. The whole list is rebound because the removed
            // position is not tracked.
            deviceInfo.deviceList.remove(device);
            notifyDataSetChanged();
        }
    }

    public void setDeleteListener(OnDeviceDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private PDV platformIcon;
        private TextView deviceNameView;
        private TextView platformNameView;
        private TextView deleteButton;

        DeviceViewHolder(View itemView) {
            super(itemView);
            platformIcon = itemView.findViewById(R.id.iv_device_platform);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            deviceNameView = itemView.findViewById(R.id.tv_device_name);
            platformNameView = itemView.findViewById(R.id.tv_device_platform);
        }
    }

    /**
     * Called with the device whose delete label was tapped. The adapter does not remove it itself,
     * so the receiver decides whether to call removeDevice.
     */
    interface OnDeviceDeleteListener {
        void onDeviceDelete(OnlineDeviceInfoNew.Device device);
    }
}
