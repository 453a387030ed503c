/*
 * Exposes a sharing action to React Native JavaScript: it reads the share fields from a JS map,
 * wraps them with a result listener in a CommonShareBean, and asks ShareComponent through
 * MarchManager to show the share dialog over the current Activity. The listener turns the share
 * outcome into a map with a string code, "1" for success and "-1" otherwise, and passes it to the
 * JS callback. Any exception before the request runs is logged and reported through the same
 * listener as a failure.
 */
package com.iqiyi.acg.rn.core.modules.share;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.rn.biz.Log.HrnLog;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

public class HRNShare extends ReactContextBaseJavaModule {
    public HRNShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks this module up as NativeModules.HRNShare, so changing the string breaks every
        // JS caller.
        return "HRNShare";
    }

    @ReactMethod
    public void shareWithInfoAndCallBack(ReadableMap shareInfo, final Callback responseCallback) {

        // Cancel and failure both send code "-1" and success sends "1", so JS cannot tell a
        // cancelled share from a failed one; the msg argument is never forwarded, and a null
        // callback is simply skipped.
        CommonShareBean.OnShareResultListener onShareResultListener = new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareCancel(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code", "-1");
                if (responseCallback != null) {
                    responseCallback.invoke(map);
                }
            }

            @Override
            public void onShareFailed(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code", "-1");
                if (responseCallback != null) {
                    responseCallback.invoke(map);
                }
            }

            @Override
            public void onShareSuccess(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code", "1");
                if (responseCallback != null) {
                    responseCallback.invoke(map);
                }
            }
        };

        // Any exception while reading the map or routing is logged and reported to JS as a failure.
        try {
            // The JS keys text and pic become the bean's description and image URL; all four are
            // read before anything is routed, so a read that throws stops the share and lands in
            // the catch below.
            String title = shareInfo.getString("title");
            String desc = shareInfo.getString("text");
            String linkUrl = shareInfo.getString("url");
            String imageUrl = shareInfo.getString("pic");
            CommonShareBean shareBean = new CommonShareBean(title, desc, linkUrl, imageUrl, onShareResultListener, null);
            MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", getCurrentActivity(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
            builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
            builder.build().execute();
        } catch (Exception e) {
            e.printStackTrace();
            HrnLog.getInstance().e(e.getMessage());
            // Reusing the listener here means JS receives the same {code: "-1"} map as a failed
            // share instead of seeing the exception.
            onShareResultListener.onShareFailed(e.getMessage());
        }
    }
}
