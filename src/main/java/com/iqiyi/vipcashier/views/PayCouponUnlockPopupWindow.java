/*
 * Shows a full-screen popup that offers to unlock a coupon, sends the unfreeze request through
 * CouponApi and moves the popup through display states while reporting progress to a weakly held
 * Callback2. show stores the coupon code and renders the initial state; tapping the button in that
 * state sends the request, switches to the processing state and calls onResult. The reply's code
 * is sorted into success or error: a success while the popup is open is held in unlockPending and
 * reported as onSuccess when the popup is dismissed, a success after dismissal is reported at
 * once, and errors while open show a timeout, not-supported or error screen with onTimeout or
 * onError. The couponCode field is shared by show, the request and dismiss, which clears it.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.CouponApi;
import com.velreren.net.adapter.INetworkCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PayCouponUnlockPopupWindow extends PopupWindow implements View.OnKeyListener {
    private static final String TAG = PayCouponUnlockPopupWindow.class.getSimpleName();

    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView titleView;
    private TextView promptView;
    private View separatorView;
    private View verticalSeparatorView;
    private TextView buttonView;
    private TextView closeView;

    /**
     * Held weakly so the popup does not keep the caller alive; every notify method reads it at
     * call time and does nothing once it is null, including when null was passed to the
     * constructor.
     */
    private WeakReference<Callback2> callbackRef;

    private String couponCode;
    /**
     * Set when a success reply arrives while the popup is showing; dismiss turns it into a single
     * onSuccess call and resets it, and show clears it for each new display.
     */
    private boolean unlockPending = false;

    /**
     * Used by the close text and by the main button in every state except the initial one, so in
     * the processing state the Cancel button just dismisses.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayCouponUnlockPopupWindow.this.dismiss();
        }
    };

    /**
     * Sends the request first, then shows the processing state and reports onResult. If the code
     * is empty, requestUnlock has already dismissed the popup, so updateState only logs and
     * onResult still fires with the empty code.
     */
    private View.OnClickListener unlockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestUnlock();
            updateState(2);
            notifyResult(couponCode);
        }
    };

    /**
     * The popup fills the parent and takes focus so the content view's key listener receives the
     * back key.
     */
    public PayCouponUnlockPopupWindow(Context context, @Nullable Callback2 callback) {
        super();

        callbackRef = new WeakReference<Callback2>(callback);

        // Inflated without a parent because the popup itself holds the view as its content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.p_vip_coupon_unlock_popup_layout, null);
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
        verticalSeparatorView = contentView.findViewById(R.id.p_coupon_unlock_vertical_separator);
        buttonView = (TextView) contentView.findViewById(R.id.p_coupon_unlock_button);
        closeView = (TextView) contentView.findViewById(R.id.p_coupon_unlock_close);
        // Only the close text is wired here; the main button's listener is chosen in updateState
        // for each state.
        closeView.setOnClickListener(closeListener);

        contentView.setOnKeyListener(this);
    }

    /**
     * Reports a network timeout; called only from handleResponse while the popup is still showing.
     */
    private void notifyTimeout(String couponCode) {
        Callback2 callback = callbackRef.get();
        if (callback != null) {
            callback.onTimeout(couponCode);
        }
    }

    /**
     * Reports a finished unlock, either straight from handleResponse when the popup is already
     * gone or from dismiss when a success was held.
     */
    private void notifySuccess(String couponCode) {
        Callback2 callback = callbackRef.get();
        if (callback != null) {
            callback.onSuccess(couponCode);
        }
    }

    /**
     * The held success is reported before couponCode is cleared, so onSuccess receives the real
     * code rather than the empty string.
     */
    @Override
    public void dismiss() {
        PayLogger.log(TAG,  "Dismissing PopupWindow");
        if (this.unlockPending) {
            this.unlockPending = false;
            notifySuccess(couponCode);
        }

        couponCode = "";
        super.dismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty code skips the request and dismisses; because unlockPending is false at that point,
     * the dismissal reports nothing.
     */
    private void requestUnlock() {
        if (CommonUtils.isEmpty(couponCode)) {
            PayLogger.log(TAG,  "CouponCode is not set");
            dismiss();
            return;
        }

        // The code is copied into a final local so the reply is reported for the code that was
        // sent, even if dismiss clears the field or show stores a new one first.
        final String code = this.couponCode;
        // the coupon service's unfreeze request is the unlock; the network adapter names send enqueue
        CouponApi.unfreezeCoupon(code).enqueue(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response keeps msgCode empty, which handleResponse treats as an error.
                String msgCode = "";
                String msg = "";
                if (response == null) {
                    PayLogger.log(TAG, "Coupon unlock response: null");
                } else {
                    msgCode = response.optString("code");
                    msg = response.optString("msg");
                    PayLogger.log(TAG, "Coupon unlock response: ", response.toString());
                }
                handleResponse(code, msgCode, msg, null);
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Failures pass empty codes, so they always take the error path; the exception is
                // kept so its message can be checked for a timeout.
                if (e != null) {
                    PayLogger.log(TAG, "Coupon unlock Failed http status: ", e.getMessage());
                }
                handleResponse(code, "", "", e);
            }
        });
    }

    /**
     * Changing the code does not affect a request that is already in flight, since the request
     * captured its own copy.
     */
    public void setCouponCode(String couponCode) {
        PayLogger.log(TAG, "Set couponCode: ", couponCode);
        this.couponCode = couponCode;
    }

    private void notifyResult(String couponCode) {
        Callback2 callback = callbackRef.get();
        if (callback != null) {
            callback.onResult(couponCode);
        }
    }

    /**
     * The code is updated even when the popup is already open, but then the screen and pending
     * state stay as they are. showAtLocation comes before updateState(0) because updateState does
     * nothing while the popup is not showing.
     */
    public void show(View parent, String couponCode) {
        setCouponCode(couponCode);
        if (isShowing()) {
            return;
        }

        this.unlockPending = false;
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        updateState(0);
    }

    /**
     * These local states are separate from updateState's numbers: "A00000" becomes 0 and "Q00204"
     * becomes 1, both success; "Q00302" becomes 2 and "Q00301" becomes 3; anything else, including
     * an empty code, stays -1 and is handled as an error.
     */
    private void handleResponse(String couponCode, String msgCode, String msg, Exception e) {
        int state = -1;
        switch (msgCode) {
            case "A00000":
                state = 0;
                break;
            case "Q00204":
                state = 1;
                break;
            case "Q00302":
                state = 2;
                break;
            case "Q00301":
                state = 3;
                break;
            default:
                break;
        }

        // For example, "Q00204" while the popup is showing sets unlockPending and shows the
        // success screen; after the popup has closed, onSuccess fires immediately instead.
        if (state == 0 || state == 1) {
            if (!isShowing()) {
                notifySuccess(couponCode);
                return;
            }
            unlockPending = true;
            updateState(3);
        } else {
            // An error that arrives after the popup has closed changes nothing and notifies no
            // callback.
            if (isShowing()) {
                // The check ignores case, so a message containing "Socket Timeout" leads to the
                // timeout screen and onTimeout instead of onError.
                if (e != null && e.getMessage() != null
                        && e.getMessage().toLowerCase().contains("socket timeout")) {
                    updateState(4);
                    notifyTimeout(couponCode);
                } else {
                    // "Q00301" (state 3 here) shows the not-supported prompt (updateState 1).
                    updateState(state == 3 ? 1 : 5);
                    notifyError(couponCode, e);
                }
            }
        }
    }

    private void notifyError(String couponCode, Exception e) {
        Callback2 callback = callbackRef.get();
        if (callback != null) {
            callback.onError(couponCode, e);
        }
    }

    /**
     * Each case picks the prompt text, the button text, the prompt size in dp, an icon (-1 for
     * none), the close flag and the spinner flag; an unknown state returns without changing
     * anything.
     */
    private void updateState(int state) {
        if (!isShowing()) {
            PayLogger.log(TAG, "PopupWindows has been dismissed.");
            return;
        }
        int prompt, button, titleSize, icon;
        boolean showClose, processing;
        switch (state) {
            case 0: // init
                prompt = R.string.p_coupon_unlock_prompt;
                button = R.string.p_coupon_unlock_button;
                titleSize = 15;
                icon = -1;
                showClose = true;
                processing = false;
                break;
            case 1:
                prompt = R.string.p_coupon_unlock_not_support_prompt;
                button = R.string.p_ok;
                titleSize = 15;
                icon = -1;
                showClose = false;
                processing = false;
                break;
            case 2: // processing
                prompt = R.string.p_coupon_unlock_processing;
                button = R.string.p_cancel;
                titleSize = 15;
                icon = -1;
                showClose = true;
                processing = true;
                break;
            case 3:
                prompt = R.string.p_coupon_unlock_success;
                button = R.string.p_ok;
                titleSize = 18;
                icon = R.drawable.p_loading_11;
                showClose = false;
                processing = false;
                break;
            case 4:
                prompt = R.string.p_coupon_unlock_network_timeout_prompt;
                button = R.string.p_ok;
                titleSize = 15;
                icon = R.drawable.p_coupon_unlock_network_error_icon;
                showClose = false;
                processing = false;
                break;
            case 5:
                prompt = R.string.p_coupon_unlock_network_error_prompt;
                button = R.string.p_ok;
                titleSize = 15;
                icon = R.drawable.p_coupon_unlock_network_error_icon;
                showClose = false;
                processing = false;
                break;
            default:
                return;
        }
        // Android resource ids are positive, so every known state takes the first branch; only the
        // initial state's button starts the unlock, and all others dismiss.
        if (button > 0) {
            this.buttonView.setOnClickListener(state == 0 ? unlockListener : closeListener);
        } else {
            this.buttonView.setOnClickListener(null);
        }
        renderState(prompt, titleSize, button, icon, showClose, processing);
    }

    /**
     * Items with an id of zero or less are hidden. The final block overrides the close visibility
     * set just before it: the title, vertical separator and close text are hidden whenever an icon
     * or the spinner shows (states 2 to 5) and shown otherwise (states 0 and 1).
     */
    private void renderState(int prompt, int titleSize, int button, int icon, boolean showClose, boolean processing) {
        if (prompt > 0) {
            this.promptView.setVisibility(View.VISIBLE);
            this.promptView.setText(prompt);
            // The titleSize argument sizes the prompt: 18 dp on the success screen and 15 dp on
            // the others.
            this.promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        } else {
            this.promptView.setVisibility(View.GONE);
        }

        if (button > 0) {
            this.separatorView.setVisibility(View.VISIBLE);
            this.buttonView.setVisibility(View.VISIBLE);
            this.buttonView.setText(button);
        } else {
            this.separatorView.setVisibility(View.GONE);
            this.buttonView.setVisibility(View.GONE);
        }

        if (icon > 0) {
            this.iconView.setVisibility(View.VISIBLE);
            this.iconView.setImageResource(icon);
        } else {
            this.iconView.setVisibility(View.GONE);
        }

        this.closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        this.progressBar.setVisibility(processing ? View.VISIBLE : View.GONE);
        if (icon > 0 || processing) {
            this.titleView.setVisibility(View.GONE);
            this.verticalSeparatorView.setVisibility(View.GONE);
            this.closeView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.verticalSeparatorView.setVisibility(View.VISIBLE);
            this.closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores every event, for callers that need no notification.
     */
    public static class NoOpCallback implements Callback2 {

        @Override
        public void onResult(String couponCode) {

        }

        @Override
        public void onSuccess(String couponCode) {

        }

        @Override
        public void onError(String couponCode, Exception e) {

        }

        @Override
        public void onTimeout(String couponCode) {

        }
    }

    /**
     * onResult fires when the unlock is tapped, before any reply; the reply then leads to
     * onSuccess, onError or onTimeout, or to nothing if it is an error that arrives after the
     * popup has closed.
     */
    public interface Callback2 {

        /**
         * Unlocking has been requested.
          */
        void onResult(String couponCode);

        /**
         * Coupon has been unlocked successfully.
         * @param couponCode
         */
        void onSuccess(String couponCode);

        /**
         * Unlocking coupon resulted an error.
         * @param couponCode
         * @param e
         */
        void onError(String couponCode, Exception e);

        /**
         * Unlocking coupon timeout
         * @param couponCode
         */
        void onTimeout(String couponCode);
    }
}
