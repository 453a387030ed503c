/*
 * Drives one list showing either online devices (mode 0) or trusted devices (any other mode),
 * followed by a single footer row. Each device row's button opens OfflineClickListener in online
 * mode or DeleteClickListener in trust mode. Each dialog chain ends back here in offlineDevice or
 * deleteDevice. Those call MdeviceApi and, on success, remove the device from the held list and
 * rebind. On failure code P00159 they offer phone verification instead. The footer shows a tip in
 * online mode, or an add-trusted-device entry limited by the trust count in trust mode.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.common.DeviceStatStore;
import com.iqiyi.passportsdk.common.MdeviceCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.StringUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pexui.dialog.AddTrustDeviceDialog;
import com.iqiyi.psdk.base.PsdkBaseInfo;
import com.iqiyi.psdk.base.pingback.PingbackStat;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

import psdk.email.PLL;

/**
 * 在线或受信设备信息列表adapter
 */
public class OnlineOrTrustDeveiceAdapter extends RecyclerView.Adapter<OnlineOrTrustDeveiceAdapter.DeviceHolder> {
    //0 为在线设备列表，其余为受信设备列表
    private int mode = 0;
    /**
     * Package-private so the listener classes can show dialogs and read strings through it; the
     * constructor casts the context, so any other context type throws ClassCastException.
     */
    PUIPageActivity activity;
    /**
     * Starts as an empty list, but setDevices can replace it with the caller's list, null
     * included; offlineDevice and deleteDevice remove from whatever list is held.
     */
    private List<OnlineDeviceInfo.Device> devices;
    /**
     * Sent by OfflineClickListener as the pingback value of the offline click.
     */
    String userId;
    /**
     * May be null; deleteDevice asks it to reload only when it is present.
     */
    private PhoneTrustDeviceUI trustDeviceUi;

    public OnlineOrTrustDeveiceAdapter(Context context, int mode, String userId,PhoneTrustDeviceUI trustDeviceUi) {
        this.activity = (PUIPageActivity) context;
        this.devices = new ArrayList<>();
        this.mode = mode;
        this.userId = userId;
        this.trustDeviceUi=trustDeviceUi;
    }

    /**
     * 计算列表总数方法
     *
     * @return 列表总数
     */
    @Override
    public int getItemCount() {
        // One row is added for the footer, so 3 devices give 4 rows; a null or empty list gives 0
        // rows and no footer.
        return devices != null && devices.size() > 0 ? devices.size() + 1 : 0;
    }


    /**
     * 获取条目类型方法
     *
     * @param position 位置
     * @return 类型
     */
    @Override
    public int getItemViewType(int position) {
        // The footer is the row just past the last device: with 3 devices, position 3 is type 1
        // and positions 0 to 2 are type 0.
        if (position == devices.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 布局view里添加添加受信设备方法
     *
     * @param footerLayout 布局view
     */
    private void addTrustFooter(PLL footerLayout) {
        int maxCount = 0;
        // Emptiness is judged from the online device info, while the limit further down comes from
        // the trusted device info.
        OnlineDeviceInfo deviceInfo = MdeviceManager.getInstance().getOnlineDeviceInfo();

        //设备列表为空时，不显示添加受信设备按钮
        if (deviceInfo != null) {
            List<OnlineDeviceInfo.Device> trustDevices = deviceInfo.devices;
            // Hidden only when the list exists and is empty; a null info or a null list still
            // shows the footer.
            if (trustDevices != null && trustDevices.size() == 0) {
                footerLayout.setVisibility(View.GONE);
                return;
            }
        }

        footerLayout.setVisibility(View.VISIBLE);
        OnlineDeviceInfo onlineDeviceInfo = MdeviceManager.getInstance().getTrustDeviceInfo();
        if (onlineDeviceInfo != null) {
            // Without trusted info maxCount stays 0, so the entry is never clickable and the limit
            // text shows 0.
            maxCount = onlineDeviceInfo.maxTrustCount;
        }
        // The same footer holder is bound again on refresh, so old children are cleared before one
        // new text view is added.
        if (footerLayout.getChildCount() > 0) {
            footerLayout.removeAllViews();
        }
        footerLayout.setLayoutParams(new PtrAbstractLayout.LayoutParams(PtrAbstractLayout.LayoutParams.MATCH_PARENT, PtrAbstractLayout.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(activity);
        // The height and padding are raw pixels, while setTextSize takes scaled pixels.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        textView.setBackgroundColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(30, 0, 0, 0);
        textView.setTextSize(15);
        // Example: 2 trusted rows with a limit of 3 gives a green clickable entry; 3 rows with a
        // limit of 3 gives the faded limit text, which cannot be clicked.
        if (devices != null && devices.size() < maxCount) {
            textView.setText(activity.getString(R.string.psdk_add_trust_device));
            textView.setTextColor(Color.argb(255, 11, 190, 6));
            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackStat.sendClick("dev_protadd", "prot_ok");
                    AddTrustDeviceDialog addTrustDeviceDialog = new AddTrustDeviceDialog();
                    // When the add dialog closes, the list is reloaded from MdeviceManager's
                    // trusted info so new picks appear; if that info is null the list is left as
                    // it was.
                    addTrustDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            OnlineDeviceInfo onlineDeviceInfo = MdeviceManager.getInstance().getTrustDeviceInfo();
                            if (onlineDeviceInfo != null) {
                                setDevices(onlineDeviceInfo.devices);
                            }
                        }
                    });
                    addTrustDeviceDialog.show(activity.getSupportFragmentManager(), "addTrustDevice");
                }
            });
        } else {
            String text = activity.getString(R.string.psdk_trust_device_limit, maxCount);
            String formatStr = activity.getString(R.string.psdk_add_trust_device) + "（" + text + "）";
            // Finds the limit text inside the full label so only that span is drawn at 24 pixels,
            // the unit AbsoluteSizeSpan uses with one argument.
            int startIndex = formatStr.indexOf(text);
            int endIndex = startIndex + text.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(formatStr);
            ssb.setSpan(new AbsoluteSizeSpan(24), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ssb);
            // Alpha 77 of 255 draws the same green faded, marking the entry as unavailable.
            textView.setTextColor(Color.argb(77, 11, 190, 6));
            textView.setClickable(false);
        }
        footerLayout.addView(textView);
    }

    /**
     * 创建DeviceHolder对象方法
     *
     * @param parent   父组件
     * @param viewType 类型标识
     * @return DeviceHolder对象
     */
    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the inflated device row; type 1 gets an empty PLL built in
        // code and filled by updateFooter when bound.
        if (viewType != 1) {
            View itemLayout = LayoutInflater.from(activity).inflate(R.layout.psdk_online_device_item, parent, false);
            DeviceHolder deviceHolder = new DeviceHolder(itemLayout, false);
            return deviceHolder;
        } else {
            PLL footerLayout = new PLL(activity);
            return new DeviceHolder(footerLayout, true);
        }

    }

    /**
     * DeviceHolder类
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {
        private ImageView platformIcon;
        public PLL footerLayout;
        public TextView nameText;
        public TextView platformText;
        public TextView offlineButton;
        public TextView playingText;

        /**
         * The flag selects which fields are set: device rows fill the five views from the layout,
         * the footer sets only footerLayout, and the rest stay null.
         */
        public DeviceHolder(View itemView, boolean footerLayout) {
            super(itemView);
            if (!footerLayout) {
                this.platformIcon = (ImageView) itemView.findViewById(R.id.iv_device_platform);
                this.nameText = (TextView) itemView.findViewById(R.id.tv_device_name);
                this.platformText = (TextView) itemView.findViewById(R.id.tv_device_platform);
                this.offlineButton = (TextView) itemView.findViewById(R.id.tv_offline);
                this.playingText = (TextView) itemView.findViewById(R.id.psdk_tv_playing);
            } else {
                this.footerLayout = (PLL) itemView;
            }

        }
    }

    /**
     * 添加设备页提示文字方法
     *
     * @param headerLayout 提示所在布局
     */
    private void addHeaderTip(PLL headerLayout) {
        //设置布局参数
        headerLayout.setLayoutParams(new PtrAbstractLayout.LayoutParams(PtrAbstractLayout.LayoutParams.WRAP_CONTENT,
            PtrAbstractLayout.LayoutParams.WRAP_CONTENT));
        //添加描述内容
        TextView tipTextView = new TextView(activity);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 24;
        params.rightMargin = 30;
        params.topMargin = 18;
        tipTextView.setLayoutParams(params);
        tipTextView.setLineSpacing(0, 1.2f);
        tipTextView.setText(R.string.psdk_device_page_tip);
        int textColor = Color.parseColor("#666666");
        tipTextView.setTextColor(textColor);
        tipTextView.setTextSize(12);
        // Clearing first stops a footer that is bound again from stacking several tip views.
        headerLayout.removeAllViewsInLayout();
        headerLayout.addView(tipTextView);
    }


    /**
     * 设置正在播放状态
     * 绑定DeviceHolder对象方法
     *
     * @param holder   DeviceHolder对象
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(DeviceHolder holder, final int position) {
        //列表底部
        if (position == devices.size()) {
            // The footer has no device behind it, so binding stops once it is filled.
            updateFooter(holder.footerLayout);
            return;
        }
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

        String openFlag = device.playing;
        // Only the exact string "1" shows the playing label; null or any other value hides it,
        // which also resets a recycled row.
        if ("1".equals(openFlag)) {
            holder.playingText.setVisibility(View.VISIBLE);
        } else {
            holder.playingText.setVisibility(View.GONE);
        }

        //设置平台和类型，以及离线按钮设置
        if (mode == 0) {
            String platFormNameAndDevicetype = String.format("%s  %s", device.platformName, device.deviceType);
            holder.platformText.setText(platFormNameAndDevicetype);
            //设置按钮
            if (position == 0) {
                // The first row always gets the fixed grey label and no listener, since a recycled
                // holder may still hold another row's listener.
                holder.offlineButton.setOnClickListener(null);
                holder.offlineButton.setText(R.string.psdk_account_primarydevice_benji);
                holder.offlineButton.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.offlineButton.setText(R.string.psdk_offline);
                holder.offlineButton.setTextColor(Color.parseColor("#e32024"));
                // A fresh listener is built on each bind so that it holds this position's device.
                OfflineClickListener offlineClickListener =
                    new OfflineClickListener(OnlineOrTrustDeveiceAdapter.this, device);
                holder.offlineButton.setOnClickListener(offlineClickListener);
            }
        } else {
            // In trust mode the second line shows the formatted time and device name instead of
            // platform and type.
            String platFormNameAndDevicetype = String.format("%s  %s", StringUtils.formatTime(device.time), device.deviceName);
            holder.platformText.setText(platFormNameAndDevicetype);
            // Set before the position check; the first row then overrides it with grey.
            holder.offlineButton.setTextColor(Color.parseColor("#eb3f25"));
            //设置按钮
            if (position == 0) {
                holder.offlineButton.setOnClickListener(null);
                holder.offlineButton.setText(R.string.psdk_account_primarydevice_benji);
                holder.offlineButton.setTextColor(Color.parseColor("#999999"));
            } else {
                // Trust mode reuses the same button view for delete; only its text and listener
                // change.
                holder.offlineButton.setText(R.string.psdk_delete);
                DeleteClickListener deleteClickListener =
                    new DeleteClickListener(OnlineOrTrustDeveiceAdapter.this, device);
                holder.offlineButton.setOnClickListener(deleteClickListener);
            }
        }

    }

    /**
     * 根据模式设置底部
     */
    private void updateFooter(PLL footView) {
        // Mode 0 fills the footer with the page tip, and any other mode fills it with the
        // add-trusted entry.
        if (mode == 0) {
            addHeaderTip(footView);
        } else {
            addTrustFooter(footView);
        }
    }


    /**
     * 设备下线方法
     *
     * @param device 设备对象
     */
    void offlineDevice(final OnlineDeviceInfo.Device device) {
        // The loading bar is dismissed in each of the three callbacks, so every outcome clears it.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApi.offlineDevice(new MdeviceCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // Removes the device by equality from the held list, then rebinds; the footer
                // moves up one row.
                devices.remove(device);
                setDevices(devices);
                ToastUtils.showToast(activity, R.string.psdk_offline_device_success);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // Any other failure code only shows the failure toast.
                if ("P00159".equals(code)) {
                    PingbackStat.sendShow("dev_offverif");
                    DialogUtils.showTitleDialog(activity, activity.getString(R.string.psdk_offline_device),
                            activity.getString(R.string.psdk_offline_device_sms_verify),
                            activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingbackStat.sendClick("dev_verifcncl", "dev_offverif");
                                }
                            },activity.getString(R.string.psdk_please_verify_phone),new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingbackStat.sendClick("dev_offverifgo", "dev_offverif");
                                    // Stores the device and change type 2 in shared singletons,
                                    // then opens the verification page with the user's phone
                                    // number; deleteDevice stores type 3.
                                    MdeviceManager.getInstance().setCurrentDevice(device);
                                    DeviceStatStore.getInstance().setChangeType(2);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", PsdkBaseInfo.getUserPhone());
                                    activity.replaceUIPage(PhoneAccountActivity.UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else {
                    ToastUtils.showToast(activity, R.string.psdk_offline_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }


    /**
     * 设备移除方法
     *
     * @param device 设备对象
     */
    void deleteDevice(final OnlineDeviceInfo.Device device) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApi.deleteTrustDevice(new MdeviceCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // The shortened list is also written back into MdeviceManager's trusted info, so
                // later limit checks in the add dialog count one device fewer.
                devices.remove(device);
                OnlineDeviceInfo onlineDeviceInfo = MdeviceManager.getInstance().getTrustDeviceInfo();
                onlineDeviceInfo.devices = devices;
                MdeviceManager.getInstance().setTrustDeviceInfo(onlineDeviceInfo);
                setDevices(devices);
                ToastUtils.showToast(activity, R.string.psdk_delete_device_success);
                // After a successful delete, the page is asked to reload its device info with
                // false; this step is skipped when no page was given.
                if(trustDeviceUi!=null){
                    trustDeviceUi.loadDeviceInfo(false);
                }

            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                if ("P00159".equals(code)) {
                    PingbackStat.sendShow("prot_delverif");
                    DialogUtils.showTitleDialog(activity, activity.getString(R.string.psdk_delete_device),
                        activity.getString(R.string.psdk_offline_device_sms_verify),
                        activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackStat.sendClick("prot_verifcncl", "prot_delverif");
                            }
                        }, activity.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingbackStat.sendClick("prot_delverifgo", "prot_delverif");
                                MdeviceManager.getInstance().setCurrentDevice(device);
                                // Change type 3 goes with a delete, where offlineDevice uses 2;
                                // the device is stored first, then the page is replaced.
                                DeviceStatStore.getInstance().setChangeType(3);
                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNumber", PsdkBaseInfo.getUserPhone());
                                activity.replaceUIPage(PhoneAccountActivity.UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                            }
                        });
                } else {
                    ToastUtils.showToast(activity, R.string.psdk_delete_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }

    /**
     * 设置设备信息给自身方法
     *
     * @param devices 设备列表
     */
    public void setDevices(List<OnlineDeviceInfo.Device> devices) {
        // Unlike AddTrustDeviceAdapter, a null list is stored as well, but only a non-null list
        // triggers a refresh.
        this.devices = devices;
        if (this.devices != null) {
            notifyDataSetChanged();
        }

    }
}
