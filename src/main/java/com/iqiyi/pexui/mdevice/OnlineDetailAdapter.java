/*
 * RecyclerView adapter listing online devices with their platform, a playing icon, last visit and
 * last login lines, and a logout action. On the current device's row the action is a non-clickable
 * label. On other rows a tap is forwarded to DetailListener.onLogout with that Device.
 * removeDevice drops a device from the list, refreshes every row and tells the listener when the
 * list has become empty.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.exui.R;

import psdk.v.PLV;
import psdk.v.PTV;

public class OnlineDetailAdapter extends RecyclerView.Adapter<OnlineDetailAdapter.DetailViewHolder> {
    private Context context;
    private OnlineDeviceInfoNew deviceInfo;
    private DetailListener detailListener;

    public OnlineDetailAdapter(Context context, OnlineDeviceInfoNew infoNew) {
        this.context = context;
        this.deviceInfo = infoNew;
    }

    @Override
    public int getItemCount() {
        // A null info object or a null list yields zero rows.
        return deviceInfo != null && deviceInfo.deviceList != null ? deviceInfo.deviceList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        OnlineDeviceInfoNew.Device device = deviceInfo.deviceList.get(position);
        if (device == null) {
            return;
        }

        // The divider is hidden above the first row only. It is set both ways on each bind,
        // because holders are recycled.
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.platformView.setText(device.platform);
        holder.playingIcon.setVisibility(device.isPlaying == 1 ? View.VISIBLE : View.GONE);
        // Text, colour level and clickability are set on both branches, so a recycled holder
        // doesn't keep another row's logout state.
        if (device.isCurrent == 1) {
            holder.logoutView.setTextcolorLevel(1);
            holder.logoutView.setText(context.getString(R.string.psdk_account_primarydevice_benji));
            holder.logoutView.setClickable(false);
        } else {
            holder.logoutView.setTextcolorLevel(4);
            holder.logoutView.setText(context.getString(R.string.psdk_logout));
            holder.logoutView.setClickable(true);
            holder.logoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailListener != null) {
                        // Passes the Device itself, which can later be handed to removeDevice.
                        detailListener.onLogout(device);
                    }
                }
            });
        }
        // Each line's format string is filled with the time first, then the location.
        String visitInfo = context.getString(R.string.psdk_last_visit, device.lastVisitTime, device.lastVisitLocation);
        holder.lastVisitView.setText(visitInfo);
        String loginInfo = context.getString(R.string.psdk_last_login, device.lastLoginTime, device.lastLoginLocation);
        holder.lastLoginView.setText(loginInfo);
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_device_detail_item, parent, false);
        return new DetailViewHolder(view);
    }

    public void setDetailListener(DetailListener listener) {
        detailListener = listener;
    }

    public void removeDevice(OnlineDeviceInfoNew.Device device) {
        if (deviceInfo != null && deviceInfo.deviceList != null) {
            // Removes by Device equality. A device that isn't in the list leaves it unchanged but
            // still causes a full refresh.
            deviceInfo.deviceList.remove(device);
            notifyDataSetChanged();
            // Fires whenever a removal call leaves the list empty, even if it was already empty.
            if (deviceInfo.deviceList.size() == 0 && detailListener != null) {
                detailListener.onAllDevicesRemoved();
            }
        }
    }

    /**
     * onLogout carries the tapped Device. onAllDevicesRemoved is called only from removeDevice.
     */
    interface DetailListener {
        void onLogout(OnlineDeviceInfoNew.Device device);

        void onAllDevicesRemoved();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private PLV dividerView;
        private PTV platformView;
        private ImageView playingIcon;
        private PTV lastVisitView;
        private PTV lastLoginView;
        private PTV logoutView;

        DetailViewHolder(View itemView) {
            super(itemView);
            logoutView = itemView.findViewById(R.id.tv_login_out);
            platformView = itemView.findViewById(R.id.tv_platform);
            lastVisitView = itemView.findViewById(R.id.tv_last_visit);
            lastLoginView = itemView.findViewById(R.id.tv_last_login);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            dividerView = itemView.findViewById(R.id.detail_line);
        }
    }
}
