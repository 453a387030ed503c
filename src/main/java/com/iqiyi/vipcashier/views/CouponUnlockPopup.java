/*
 * Shows a full-screen popup that offers to unlock a coupon, sends the unlock request through
 * CouponApi, and redraws itself for each outcome. The flow runs in order: show stores the code and
 * draws the open view, and the unlock button queues the request and switches to the unlocking
 * view. The network reply then goes through handleResult, which maps the response code to a state.
 * updateState picks the strings, icon and button action for that state, and renderContent applies
 * them. Outcomes reach the caller through a weakly held UnlockCallback, and a success that arrives
 * while the popup is open is held back until the popup is dismissed.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.CouponApi;
import com.velreren.net.adapter.INetworkCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Coupon Unlock Popup
 */
public class CouponUnlockPopup extends PopupWindow implements View.OnKeyListener {

    private static final String TAG = CouponUnlockPopup.class.getSimpleName();

    /**
     * These values select a view in updateState; handleResult also reuses them as the parsed
     * result of a response code, with -1 for codes it does not know.
     */
    private static final int STATE_OPEN = 0; // 解锁
    private static final int STATE_NOT_SUPPORT = 1; // 暂不支持
    private static final int STATE_UNLOCKING = 2; // 解除锁定中
    private static final int STATE_SUCCESS = 3; // 解除锁定成功
    private static final int STATE_TIMEOUT = 4; // 网络请求超时
    private static final int STATE_NETWORK_ERROR = 5; // 网络请求错误

    /**
     * Set when success arrives while the popup is showing; dismiss clears it and calls onSuccess,
     * so in that case the caller learns of success only once the popup closes. show resets it each
     * time the popup opens.
     */
    private boolean pendingSuccess = false;
    private String couponCode;

    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView titleView;
    private TextView promptView;
    private View separatorView;
    private View verticalSeparator;
    private TextView buttonView;
    private TextView closeView;

    /**
     * Held weakly, so the caller must keep its own reference; once the callback is collected,
     * every notify method does nothing.
     */
    private WeakReference<UnlockCallback> callbackRef;

    private View.OnClickListener buttonCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The request is queued before the state changes. If the code is empty, unlockCoupon dismisses
     * first, and updateState then returns at once because the popup is no longer showing.
     */
    private View.OnClickListener buttonUnlockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            unlockCoupon();
            updateState(STATE_UNLOCKING);
        }
    };

    /**
     * Only the close label gets a listener here; the main button's listener is assigned by
     * updateState, which first runs from show.
     */
    public CouponUnlockPopup(Context context, @Nullable UnlockCallback callback) {
        callbackRef = new WeakReference<UnlockCallback>(callback);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.p_vip_coupon_unlock_popup_layout, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

        progressBar = (ProgressBar) contentView.findViewById(R.id.p_coupon_unlock_progress_bar);
        iconView = (ImageView) contentView.findViewById(R.id.p_coupon_unlock_icon);
        titleView = (TextView) contentView.findViewById(R.id.p_coupon_unlock_title);
        promptView = (TextView) contentView.findViewById(R.id.p_coupon_unlock_prompt);
        separatorView = contentView.findViewById(R.id.p_coupon_unlock_separator);
        verticalSeparator = contentView.findViewById(R.id.p_coupon_unlock_vertical_separator);
        buttonView = (TextView) contentView.findViewById(R.id.p_coupon_unlock_button);
        closeView = (TextView) contentView.findViewById(R.id.p_coupon_unlock_close);

        closeView.setOnClickListener(buttonCloseListener);

        contentView.setOnKeyListener(this);
    }

    @Override
    public void dismiss() {
        LogUtil.logDebug(TAG, "Dismissing PopupWindow");
        if (pendingSuccess) {
            pendingSuccess = false;
            notifySuccess(couponCode);
        }
        couponCode = "";
        super.dismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return false;
    }

    private void unlockCoupon() {
        if (StringUtils2.isEmpty(couponCode)) {
            LogUtil.logDebug(TAG, "CouponCode is not set");
            dismiss();
            return;
        }

        // The code is copied so the reply is reported against the code that was sent, even if
        // setCouponCode or dismiss change the field before it arrives.
        final String requestCode = couponCode;

        CouponApi.unfreezeCoupon(requestCode).enqueue(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code;
                String message;
                // A null body is treated as code "", which handleResult maps to -1 and so to the
                // network error view.
                if (response == null) {
                    code = "";
                    message = "";
                    LogUtil.logDebug(TAG, "Coupon unlock response: null");
                } else {
                    code = response.optString("code");
                    message = response.optString("msg");
                    LogUtil.logDebug(TAG, "Coupon unlock response: ", response.toString());
                }
                handleResult(requestCode, code, message, null);
            }

            @Override
            public void onErrorResponse(Exception error) {
                if (error != null) {
                    LogUtil.logDebug(TAG, "Coupon unlock Failed http status: ", error.getMessage());
                }
                // The exception is passed on so handleResult can look for a timeout in its
                // message; a null error ends in the network error branch.
                handleResult(requestCode, "", "", error);
            }
        });
    }

    public void setCouponCode(String couponCode) {
        LogUtil.logDebug(TAG, "Set couponCode: ", couponCode);
        this.couponCode = couponCode;
    }

    /**
     * If the popup is already showing, only the stored code changes; the visible state and
     * pendingSuccess stay as they are.
     */
    public void show(View parentView, String couponCode) {
        setCouponCode(couponCode);
        if (!isShowing()) {
            pendingSuccess = false;
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            updateState(STATE_OPEN);
        }
    }

    private void handleResult(String couponCode, String code, String message, Exception error) {
        int result;
        // "A00000" and "Q00204" both count as success below; "Q00301" shows the not-supported
        // prompt; "Q00302" gets a state value but is handled by the error branch, as are unknown
        // codes (-1).
        switch (code) {
            case "Q00204":
                result = STATE_SUCCESS;
                break;
            case "Q00301":
                result = STATE_NOT_SUPPORT;
                break;
            case "Q00302":
                result = STATE_UNLOCKING;
                break;
            case "A00000":
                result = STATE_OPEN;
                break;
            default:
                result = -1;
        }

        // Once the popup is closed, success is reported at once, but every failure branch below is
        // skipped and the caller gets no notification. For example, "Q00204" after dismiss calls
        // onSuccess directly, while "Q00301" after dismiss does nothing.
        if (result == STATE_OPEN || result == STATE_SUCCESS) {
            if (!isShowing()) {
                notifySuccess(couponCode);
            } else {
                pendingSuccess = true;
                updateState(STATE_SUCCESS);
            }
        } else if (isShowing()) {
            if (result == STATE_NOT_SUPPORT) {
                updateState(STATE_NOT_SUPPORT);
                notifyFailure(couponCode);
            } else if (error != null && error.getMessage() != null
                    && error.getMessage().toLowerCase().contains("socket timeout")) {
                updateState(STATE_TIMEOUT);
                notifyTimeout(couponCode);
            } else {
                updateState(STATE_NETWORK_ERROR);
                notifyNetworkError(couponCode, error);
            }
        }
    }

    private void updateState(int state) {
        // Replies can arrive after the popup was closed, so view updates are skipped then.
        if (!isShowing()) {
            LogUtil.logDebug(TAG, "PopupWindows has been dismissed.");
            return;
        }

        // A value of -1 means a part is unused: renderContent hides any part whose resource id is
        // not above zero. promptSize is in dip.
        int promptRes = -1;
        int buttonRes = -1;
        int iconRes = -1;
        int promptSize = 15;
        boolean hasClose = false;
        boolean isLoading = false;
        switch (state) {
            case STATE_OPEN:
                promptRes = R.string.p_coupon_unlock_prompt;
                buttonRes = R.string.p_coupon_unlock_button;
                hasClose = true;
                break;
            case STATE_NOT_SUPPORT:
                promptRes = R.string.p_coupon_unlock_not_support_prompt;
                buttonRes = R.string.p_ok;
                break;
            case STATE_UNLOCKING:
                promptRes = R.string.p_coupon_unlock_processing;
                buttonRes = R.string.p_cancel;
                isLoading = true;
                hasClose = true;
                break;
            case STATE_SUCCESS:
                promptRes = R.string.p_coupon_unlock_success;
                buttonRes = R.string.p_ok;
                iconRes = R.drawable.p_loading_11;
                promptSize = 18;
                break;
            case STATE_TIMEOUT:
                promptRes = R.string.p_coupon_unlock_network_timeout_prompt;
                buttonRes = R.string.p_ok;
                iconRes = R.drawable.p_coupon_unlock_network_error_icon;
                break;
            case STATE_NETWORK_ERROR:
                promptRes = R.string.p_coupon_unlock_network_error_prompt;
                buttonRes = R.string.p_ok;
                iconRes = R.drawable.p_coupon_unlock_network_error_icon;
                break;
            default:
                return;
        }

        // Only the open view's button starts the unlock. In every other state, including the
        // unlocking view where it reads cancel, the button dismisses, and a reply arriving after
        // that is still passed to handleResult.
        if (buttonRes > 0) {
            buttonView.setOnClickListener(state == STATE_OPEN ? buttonUnlockListener : buttonCloseListener);
        } else {
            buttonView.setOnClickListener(null);
        }

        renderContent(promptRes, promptSize, buttonRes, iconRes, hasClose, isLoading);
    }

    private void renderContent(int promptRes, int promptSize, int buttonRes, int iconRes, boolean hasClose, boolean isLoading) {
        if (promptRes > 0) {
            promptView.setVisibility(View.VISIBLE);
            promptView.setText(promptRes);
            promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, promptSize);
        } else {
            promptView.setVisibility(View.GONE);
        }

        if (buttonRes > 0) {
            separatorView.setVisibility(View.VISIBLE);
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(buttonRes);
        } else {
            separatorView.setVisibility(View.GONE);
            buttonView.setVisibility(View.GONE);
        }

        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // closeView is set again in the branch below, so its final visibility follows the icon and
        // loading test. For example, STATE_UNLOCKING has hasClose true but is loading, so the
        // close label ends hidden; STATE_NOT_SUPPORT has hasClose false but neither icon nor
        // spinner, so it ends visible.
        closeView.setVisibility(hasClose ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        // When an icon or spinner is shown, the title, vertical separator and close label are
        // hidden; STATE_SUCCESS thus shows only the icon, an 18 dip prompt and an OK button.
        if (iconRes > 0 || isLoading) {
            titleView.setVisibility(View.GONE);
            verticalSeparator.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            verticalSeparator.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
        }
    }

    private void notifySuccess(String couponCode) {
        UnlockCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onSuccess(couponCode);
        }
    }

    private void notifyFailure(String couponCode) {
        UnlockCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onFailure(couponCode);
        }
    }

    private void notifyTimeout(String couponCode) {
        UnlockCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onTimeout(couponCode);
        }
    }

    private void notifyNetworkError(String couponCode, Exception error) {
        UnlockCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onNetworkError(couponCode, error);
        }
    }

    public interface UnlockCallback {
        void onSuccess(String couponCode);

        void onFailure(String couponCode);

        void onTimeout(String couponCode);

        void onNetworkError(String couponCode, Exception error);
    }

    /**
     * Subclasses implement only onSuccess; failure, timeout and network error calls are ignored.
     */
    public static abstract class EmptyUnlockCallback implements UnlockCallback {
        @Override
        public void onFailure(String couponCode) {
        }

        @Override
        public void onTimeout(String couponCode) {
        }

        @Override
        public void onNetworkError(String couponCode, Exception error) {
        }
    }

}
