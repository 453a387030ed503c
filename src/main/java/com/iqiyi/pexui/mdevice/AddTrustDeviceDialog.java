/*
 * Bottom-sheet DialogFragment where the user picks devices to trust and submits them.
 * onCreateDialog reads the device info and the init flag from its arguments, then binds the list
 * through AddTrustDeviceAdapterNew with this dialog as its SelectListener. The content view
 * follows vertical drags, and the dim fades as it moves down. On release the sheet springs back,
 * or slides out and dismisses. The add button joins the selected devices' ids, and for the add
 * call their agent types, into comma-separated strings for MdeviceApiNew, which replies to the
 * callback given through setResultCallback.
 */
package com.iqiyi.pexui.mdevice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener, AddTrustDeviceAdapterNew.SelectListener {
    private PBActivity activity;
    private Window dialogWindow;
    /**
     * Drag distance in pixels at or past which releasing the sheet dismisses it.
     */
    private int maxDragDistance = PBUtils.dpToPx(getContext(),230);
    /**
     * Raw Y of the latest touch event. The next field keeps the previous one, and their difference
     * drives each move step.
     */
    private float touchRawY;
    private float lastTouchY;
    private OnlineDeviceInfoNew deviceInfo;
    /**
     * Receives the API result. The caller sets it through setResultCallback before add is tapped.
     */
    private ResponseCallback<JSONObject> resultCallback;
    /**
     * Comes from the "init" argument. True sends initTrustDevice and false sends addTrustDevice.
     */
    private boolean isInit;
    private View contentView;
    /**
     * Device objects mirrored from the adapter's selection callbacks. The list is created on the
     * first callback.
     */
    private List<OnlineDeviceInfoNew.Device> selectedDevices;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PBActivity. The cast throws otherwise, and the dialog and loading bar
        // calls depend on it.
        activity = (PBActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, com.iqiyi.psdk.baseui.R.style.psdk_add_trust_dialog);
        View view = View.inflate(activity, R.layout.psdk_add_trust_device_dialog, null);
        dialog.setContentView(view);
        Bundle bundle = getArguments();
        // The arguments must carry "info", because bindViews reads deviceInfo.maxNum and passes it
        // to the adapter.
        if (bundle != null) {
            deviceInfo = bundle.getParcelable("info");
            isInit = bundle.getBoolean("init");
            PassportLogger.log("AddTrustDeviceDialog", "init:" + isInit);
        }
        bindViews(view);
        if (dialog.getWindow() != null) {
            dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            // -1 is MATCH_PARENT, so the sheet spans the full width, and its height is fixed at
            // 520dp.
            params.width = -1;
            params.height = PBUtils.dpToPxDefault(520);
            // A transparent window background lets the layout draw its own shape. The starting dim
            // of 0.5 equals what applyTranslation gives at zero offset.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            setDimAmount(0.5f);
        }
        return dialog;
    }

    private void bindViews(View view) {
        contentView = view;
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_add).setOnClickListener(this);
        setupDragListener();
        ((TextView) view.findViewById(R.id.tv_hint)).setText(Html.fromHtml(getString(R.string.psdk_add_verify_device_tips,"<font color='#00cc36'>"+deviceInfo.maxNum+"</font>")));
        RecyclerView rcvDevice = view.findViewById(R.id.rcv_add_trust);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rcvDevice.setLayoutManager(layoutManager);
        AddTrustDeviceAdapterNew adapterNew = new AddTrustDeviceAdapterNew(activity, deviceInfo);
        adapterNew.setSelectListener(this);
        rcvDevice.setAdapter(adapterNew);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_close || viewId == R.id.tv_cancel) {
            dismiss();
        } else if (viewId == R.id.tv_add) {
            // Shows the loading bar, then picks the API call by isInit.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            if (isInit) {
                initTrustDevice();
            } else {
                addTrustDevice();
            }
        }
    }

   private void setupDragListener() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchRawY = motionEvent.getRawY();
                        lastTouchY = touchRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchRawY = motionEvent.getRawY();
                        // Each move step shifts the content by 1.2 times the finger movement, so a
                        // 10px drag down moves it 12px. The sum is then clamped in
                        // applyTranslation.
                        float deltaY = (touchRawY - lastTouchY) * 1.2f;
                        applyTranslation(getContentTranslationY() + deltaY);
                        lastTouchY = touchRawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        animateSettle();
                        break;
                }
                // Consumes every event, so the whole gesture stays with this view.
                return true;
            }
        });
   }

    private void applyTranslation(float translationY) {
        float clampedTranslation = clampTranslation(translationY);
        if (contentView != null) {
            contentView.setTranslationY(clampedTranslation);
            // Dim falls linearly from 0.5 at rest to 0 when the sheet is fully down. With height
            // 1000 and offset 400, dim is (1 - 0.4) * 0.5 = 0.3.
            float progress = (1 - clampedTranslation / getContentHeight()) * 0.5f;
            setDimAmount(progress);
        }
    }
    private void setDimAmount(float progress) {
        // Uses dialogWindow, which is assigned only when the dialog has a window.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = progress;
        dialogWindow.setAttributes(params);
    }

    public void animateSettle() {
        // Release is decided by distance alone. At or past maxDragDistance the sheet slides to its
        // full height and dismisses. Otherwise it returns to 0, either way over 250 ms.
        boolean shouldDismiss = Math.abs(getContentTranslationY()) >= maxDragDistance;
        float endTranslation = shouldDismiss ? getContentHeight() : 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(getContentTranslationY(), endTranslation)
                .setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float curTranslation = (float) valueAnimator.getAnimatedValue();
                // Each frame goes through applyTranslation, so the dim follows the animation.
                applyTranslation(curTranslation);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismisses only after the slide-out animation ends, so the sheet is seen leaving.
                if (shouldDismiss) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();
    }

    private float getContentTranslationY() {
        return contentView != null ? contentView.getTranslationY() : 0;
    }

    private float clampTranslation(float translationY) {
        // Clamps to the range from 0 to the height. Dragging up gives 0 and anything past the
        // height gives the height. With height 800, -30 becomes 0 and 900 becomes 800.
        float y = 0f;
        if (translationY > getContentHeight()) {
            y = getContentHeight();
        } else if (translationY >= 0) {
            y = translationY;
        }
        return y;
    }

    private float getContentHeight() {
        return contentView.getHeight();
    }

    public void setResultCallback(ResponseCallback<JSONObject> callback) {
        resultCallback = callback;
    }

    /**
     * Joins the selected devices in selection order, separated by commas: ids when isId is true,
     * agentType otherwise. Selected ids a and b give "a,b". A null or empty selection gives an
     * empty string.
     */
    private String buildDeviceParam(boolean isId) {
        if (selectedDevices == null || selectedDevices.size() == 0) {
            return "";
        }
        StringBuilder builder;
        if (isId) {
            builder = new StringBuilder(selectedDevices.get(0).deviceId);
        } else {
            builder = new StringBuilder(String.valueOf(selectedDevices.get(0).agentType));
        }
        for (int i = 1; i < selectedDevices.size(); i++) {
            if (isId) {
                builder.append(",");
                builder.append(selectedDevices.get(i).deviceId);
            } else {
                builder.append(",");
                builder.append(selectedDevices.get(i).agentType);
            }
        }
        return builder.toString();
    }


    @Override
    public void onDeviceSelected(boolean selected, OnlineDeviceInfoNew.Device device) {
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }
        // contains and remove rely on Device equality. Adding skips duplicates, and removal drops
        // the first match.
        if (selected && !selectedDevices.contains(device)) {
            selectedDevices.add(device);
        }
        if (!selected) {
            selectedDevices.remove(device);
        }
    }

    private void addTrustDevice() {
        // Sends the ids and the matching agent types as two parallel comma lists in the same
        // order.
        MdeviceApiNew.addTrustDevice(buildDeviceParam(true), buildDeviceParam(false), resultCallback);
    }

    private void initTrustDevice() {
        // The init call sends only the id list.
        MdeviceApiNew.initTrustDevice(buildDeviceParam(true), resultCallback);
    }

}
