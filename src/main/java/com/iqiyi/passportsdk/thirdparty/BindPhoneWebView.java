package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.passportsdk.helper.PassportUrls;

import org.json.JSONObject;

/**
 * The passport's phone-binding web page (also the new-device check on the web): the page closes
 * itself through the bridge (JSBRIDGE_CLOSE_PAGE) with its result, RESULT_OK when the phone is
 * bound or the device verified, which the listener hears.
 * <p>
 * The pages' paths are in no file: the passport host's bind-phone and verify-device pages stand
 * here under plain paths.
 */
public class BindPhoneWebView extends JSSDKWebView {

    /** The bind or verify result the page closed with. */
    public interface BindResultListener {
        void onBindResult(boolean success);
    }

    static final String BIND_PHONE_PATH = "/pages/secure/phone/bind_phone.action";
    static final String VERIFY_DEVICE_PATH = "/pages/secure/device/verify_device.action";

    private BindResultListener bindResultListener;

    public BindPhoneWebView(Context context) {
        super(context);
        init();
    }

    public BindPhoneWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        uiCallback = new PageCallback() {
            @Override
            public void onClosePage(JSONObject request) {
                if (bindResultListener != null) {
                    bindResultListener.onBindResult(request != null && "RESULT_OK".equals(request.optString("result")));
                }
            }

            @Override
            public void setTitle(String title) {
            }
        };
    }

    public void setBindResultListener(BindResultListener listener) {
        this.bindResultListener = listener;
    }

    /** Opens the bind-phone page. */
    public void loadBindPage() {
        loadUrl(PassportUrls.buildVcodeUrl(false) + BIND_PHONE_PATH);
    }

    /** Opens the new-device check page. */
    public void startBind() {
        loadUrl(PassportUrls.buildVcodeUrl(false) + VERIFY_DEVICE_PATH);
    }
}
