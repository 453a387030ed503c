/*
 * Full-width bottom dialog that lets the user pick online devices to add as trusted devices. On
 * each resume it builds the list from MdeviceManager's cached online devices, and the adapter
 * reports each tick back through setDeviceSelected, which keeps selectedDevices and the add
 * button's enabled state in step. The add button joins the selected ids and names with commas and
 * sends them through MdeviceApi.addTrustDevice. On success, devices whose ids the server returns
 * are dropped from the selection, the rest are appended to the cached trust list, and the selected
 * devices are removed from the cached online list. The dismiss listener is called from onStop.
 */
package com.iqiyi.pexui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.request.callback.Callback2;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pexui.mdevice.AddTrustDeviceAdapter;
import com.iqiyi.psdk.base.utils.StatsHelper;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener {

    private PUIPageActivity activity;
    private AddTrustDeviceAdapter adapter;
    /**
     * Null until the first setDeviceSelected call. submitSelectedDevices both reads it and removes
     * entries from it.
     */
    private List<OnlineDeviceInfo.Device> selectedDevices;
    private DialogInterface.OnDismissListener onDismissListener;

    private PtrSimpleRecyclerView deviceList;
    private TextView addDeviceButton;
    private ImageView closeButton;
    private View rootView;
    private Dialog dialog;

    /**
     * Last measured decor height, updated only by updateWindowHeight.
     */
    private int windowHeight = 0;

    private void submitSelectedDevices() {
        StringBuilder devicesBuilder = new StringBuilder();
        StringBuilder mdeviceBuilder = new StringBuilder();

        for (OnlineDeviceInfo.Device device : selectedDevices) {
            // Stamped in whole seconds since the epoch, cast to int, on every device being
            // submitted.
            device.addTime = (int) (System.currentTimeMillis() / 1000);
            devicesBuilder.append(device.deviceId);
            devicesBuilder.append(",");
            mdeviceBuilder.append(device.deviceName);
            mdeviceBuilder.append(",");
        }

        // Removes the trailing comma, e.g. ids "a" and "b" give "a,b," and then "a,b". Needs at
        // least one selected device; setDeviceSelected enables the add button only while the
        // selection is non-empty.
        devicesBuilder.deleteCharAt(devicesBuilder.length() - 1);
        mdeviceBuilder.deleteCharAt(mdeviceBuilder.length() - 1);

        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

        MdeviceApi.addTrustDevice(new Callback2<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                activity.dismissLoadingBar();

                // Each returned id removes every selected device with an equal deviceId. A null or
                // empty array leaves the selection unchanged.
                if (data != null && data.length() != 0) {
                    // keeps the previous id when an entry cannot be read
                    String deviceId = "";
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            deviceId = data.getString(i);
                        } catch (JSONException e) {
                            PassportLogger.log("AddTrustDeviceDialog-->", e.getMessage());
                        }

                        Iterator<OnlineDeviceInfo.Device> iterator = selectedDevices.iterator();
                        while (iterator.hasNext()) {
                            OnlineDeviceInfo.Device device = iterator.next();
                            if (deviceId.equals(device.deviceId)) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // Whatever is still selected is appended to the cached trust list, which is then
                // stored back. When no trust info is cached, null is passed to setTrustDeviceInfo.
                OnlineDeviceInfo deviceInfo = MdeviceManager.getInstance().getTrustDeviceInfo();
                if (deviceInfo != null) {
                    List<OnlineDeviceInfo.Device> trustDevices = deviceInfo.deviceList;
                    if (trustDevices != null) {
                        trustDevices.addAll(selectedDevices);
                    }
                }

                MdeviceManager.getInstance().setTrustDeviceInfo(deviceInfo);

                // Removes the same devices from the cached online list so a later loadDevices does
                // not offer them again. removeAll matches by the devices' equals.
                removeDevicesFromInfo(selectedDevices);
                dialog.dismiss();
            }

            @Override
            public void onFailed(Object data) {
                activity.dismissLoadingBar();
                // A String payload is treated as a server message: the dialog closes and the
                // message is shown in a tips dialog. Any other payload shows a network-failure
                // toast and keeps the dialog open for a retry.
                if (data instanceof String) {
                    dialog.dismiss();
                    DialogUtils.showTipsDialog(activity, (String) data, (DialogInterface.OnDismissListener) null);
                } else {
                    ToastUtils.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        }, devicesBuilder.toString(), mdeviceBuilder.toString());
    }


    private void loadDevices() {
        OnlineDeviceInfo deviceInfo = MdeviceManager.getInstance().getOnlineDeviceInfo();
        // An empty cached list leaves the adapter unchanged.
        if (deviceInfo != null && deviceInfo.deviceList.size() != 0) {
            adapter.setDevices(deviceInfo.deviceList);
        }
    }

    /**
     * Runs on every onResume. It creates a new adapter each time and passes this dialog to it so
     * selection changes come back through setDeviceSelected.
     */
    private void initViews() {
        addDeviceButton = (TextView) rootView.findViewById(R.id.btn_add_device);
        closeButton = (ImageView) rootView.findViewById(R.id.img_close);
        deviceList = (PtrSimpleRecyclerView) rootView.findViewById(R.id.ptr_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AddTrustDeviceAdapter(activity, this);
        deviceList.setAdapter(adapter);
        // Pull-to-refresh and load-more are both turned off, so the list shows only the cached
        // devices.
        deviceList.setPullRefreshEnable(false);
        deviceList.setPullLoadEnable(false);
        addDeviceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void removeDevicesFromInfo(List<OnlineDeviceInfo.Device> devices) {
        if (devices == null || devices.size() == 0) {
            return;
        }

        OnlineDeviceInfo deviceInfo = MdeviceManager.getInstance().getOnlineDeviceInfo();
        if (deviceInfo != null && deviceInfo.deviceList.size() != 0) {
            deviceInfo.deviceList.removeAll(devices);
        }
    }

    /**
     * Measures the decor view now. It returns 0 if the window has not been laid out yet.
     */
    public int updateWindowHeight() {
        windowHeight = dialog.getWindow().getDecorView().getHeight();
        return windowHeight;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_device) {
            StatsHelper.sendClick("dev_addtr", getRpage());
            submitSelectedDevices();
        } else if (id == R.id.img_close) {
            StatsHelper.sendClick("dev_addcls", getRpage());
            dialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_add_trust_device,
                container);
        // Kept so the button handlers and API callbacks can dismiss the dialog.
        dialog = this.getDialog();
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = this.getDialog().getWindow().getAttributes();
        // Bottom gravity, full width and zero decor padding together make the dialog a bottom
        // panel spanning the screen width.
        wlp.gravity = Gravity.BOTTOM;

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The host activity must be a PUIPageActivity, or this cast throws. The loading bar and
        // toasts depend on it.
        activity = (PUIPageActivity)getActivity();
        StatsHelper.sendPageShow(getRpage());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
        loadDevices();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called with a null dialog on every onStop, which includes the host going to the
        // background, not only an actual dismiss.
        if(onDismissListener != null){
            onDismissListener.onDismiss(null);
        }
    }

    public void setDeviceSelected(OnlineDeviceInfo.Device device, boolean selected) {
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }

        // Adding appends without checking for duplicates, and removing drops one matching entry,
        // as decided by Device equals.
        if (selected) {
            selectedDevices.add(device);
        } else {
            selectedDevices.remove(device);
        }


        // The button is enabled and clickable only while at least one device is selected.
        if (selectedDevices.size() > 0) {
            addDeviceButton.setEnabled(true);
            addDeviceButton.setClickable(true);
        } else {
            addDeviceButton.setEnabled(false);
            addDeviceButton.setClickable(false);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Page name sent with the page-show event and both click events.
     */
    private String getRpage() {
        return "dev_addtr";
    }
}
