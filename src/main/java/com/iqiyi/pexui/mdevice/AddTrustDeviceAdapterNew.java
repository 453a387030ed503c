/*
 * RecyclerView adapter for choosing devices to trust. Each row shows an icon, a name with a
 * primary, online or offline tag, platform text and a select toggle. Every selection change is
 * also reported through SelectListener, so the listener can keep its own list of Device objects in
 * step with the id list held here. The first creation of a view holder pre-selects leading
 * devices. After that, a tap adds a device while below the cap, or removes one whose isMaster is
 * 0.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import psdk.email.PDV;
import psdk.v.PRL;

/**
 * List of devices the user may pick for trust, capped at deviceInfo.maxNum selections. Selection is
 * kept by device id in selectedDeviceIds.
 */
public class AddTrustDeviceAdapterNew extends RecyclerView.Adapter<AddTrustDeviceAdapterNew.DeviceViewHolder> {
    private Context context;
    private OnlineDeviceInfoNew deviceInfo;
    /**
     * Must be set before the first view holder is created, or the pre-selection reports are lost.
     */
    private SelectListener selectListener;
    private List<String> selectedDeviceIds;
    /**
     * Guards the one-time pre-selection in onCreateViewHolder.
     */
    private boolean preSelectionDone;

    public AddTrustDeviceAdapterNew(Context context, OnlineDeviceInfoNew infoNew) {
        this.context = context;
        this.deviceInfo = infoNew;
        this.selectedDeviceIds = new ArrayList<>();
    }

    /**
     * No bounds check is done here. Callers pass positions below the list size.
     */
    private OnlineDeviceInfoNew.Device getItem(int position) {
        return deviceInfo.deviceList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null info object or a null list yields zero rows.
        return deviceInfo != null && deviceInfo.deviceList != null ? deviceInfo.deviceList.size() : 0;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Pre-selects the first devices until c are chosen, counting ones already selected.
        // This runs only on the first holder creation, so later selection changes are kept.
        if (!preSelectionDone) {
            preSelectionDone = true;
            int selectedCount = selectedDeviceIds.size();
            // Bounded by both the remaining cap and the list size. With maxNum 2 and nothing
            // selected, devices 0 and 1 are added. With 3 devices and maxNum 5, all 3 are added.
            for (int i = 0; i < (deviceInfo.maxNum - selectedCount) && i < deviceInfo.deviceList.size(); i++) {
                selectedDeviceIds.add(getItem(i).deviceId);
                // Reported so that the listener's list matches these pre-selected ids from the
                // start.
                notifySelectionChanged(true, getItem(i));
            }
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.psdk_add_trust_device_item_new, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        OnlineDeviceInfoNew.Device device = getItem(position);
        if (device == null) {
            return;
        }

        // A blank picUrl clears the image with a null Uri, so a recycled holder doesn't keep the
        // previous row's icon.
        if (!PBUtils.isBlank(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            holder.platformIcon.setImageURI((Uri) null);
        }
        holder.nameView.setText(buildDeviceTitle(device));
        String platformInfo = device.platform + " " + device.deviceType;
        holder.platformView.setText(platformInfo);

        // The toggle state is taken from the id list on every bind, because holders are recycled
        // across rows.
        if (selectedDeviceIds.contains(device.deviceId)) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }
        // The listener is replaced on each bind, so it always acts on the device now shown in this
        // holder.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A device with m != 0 cannot be deselected once chosen. A tap on it does
                // nothing.
                if (holder.selectIcon.isSelected() && device.isMaster == 0) {
                    holder.selectIcon.setSelected(false);
                    selectedDeviceIds.remove(device.deviceId);
                    notifySelectionChanged(false, device);
                } else if (!selectedDeviceIds.contains(device.deviceId)
                        && selectedDeviceIds.size() < deviceInfo.maxNum) {
                    holder.selectIcon.setSelected(true);
                    selectedDeviceIds.add(device.deviceId);
                    notifySelectionChanged(true, device);
                }
            }
        });
    }



    /**
     * Does nothing when no listener is set.
     */
    private void notifySelectionChanged(boolean selected, OnlineDeviceInfoNew.Device device) {
        if (selectListener != null) {
            selectListener.onDeviceSelected(selected, device);
        }
    }



    /**
     * Appends a tag in parentheses. It is the primary-device string when isMaster is 1, otherwise
     * online or offline by isOnline. Any isOnline value other than 1 counts as offline.
     */
    private String buildDeviceTitle(OnlineDeviceInfoNew.Device device) {
        StringBuilder titleBuilder = new StringBuilder(device.deviceName);
        titleBuilder.append("(");

        if (device.isMaster == 1) {
            titleBuilder.append(context.getString(R.string.psdk_primary_device));
        } else {
            if (device.isOnline == 1) {
                titleBuilder.append(context.getString(R.string.psdk_online));
            } else {
                titleBuilder.append(context.getString(R.string.psdk_offline));
            }
        }

        titleBuilder.append(")");
        return titleBuilder.toString();
    }


    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private PRL rootLayout;
        private PDV platformIcon;
        private ImageView selectIcon;
        private TextView nameView;
        private TextView platformView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_item_root);
            platformIcon = itemView.findViewById(R.id.iv_device_platform);
            selectIcon = itemView.findViewById(R.id.iv_select);
            nameView = itemView.findViewById(R.id.tv_device_name);
            platformView = itemView.findViewById(R.id.tv_device_platform);
        }
    }

    /**
     * Called with true on each addition, pre-selection included, and with false on each removal.
     */
    interface SelectListener {
        void onDeviceSelected(boolean selected, OnlineDeviceInfoNew.Device device);
    }

}
