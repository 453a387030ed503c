/*
 * Parses a JSON payload describing an H5 token prompt into a parcelable H5TokenInfo, and decides
 * whether that prompt and its icon may be shown. Permission to show the dialog is delegated to a
 * callback held only weakly in a static field. Once that callback is unregistered or
 * garbage-collected, the dialog is allowed by default. The icon check rejects multi-window mode on
 * Android N and above, and any URL that is not http or https.
 */
package org.velreren.context.applink;

import android.app.Activity;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5TokenUtil {


    public static class H5TokenInfo implements Parcelable {
        public String name;
        public String url;
        public String register_param;
        public long timestamp;
        public String message;
        public String iconUrl;
        public String from;
        public boolean validate = false;//是否有效

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor; name is not written, so it is null
            // after unparcelling.
            dest.writeString(this.url);
            dest.writeString(this.register_param);
            dest.writeLong(this.timestamp);
            dest.writeString(this.message);
            dest.writeString(this.from);
            dest.writeString(this.iconUrl);
            dest.writeInt(this.validate ? 1 : 0);
        }

        public H5TokenInfo() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them.
         */
        private H5TokenInfo(Parcel in) {
            this.url = in.readString();
            this.register_param = in.readString();
            this.timestamp = in.readLong();
            this.message = in.readString();
            this.from = in.readString();
            this.iconUrl = in.readString();
            // writeToParcel only writes 1 or 0, so any positive value means true.
            this.validate = in.readInt() > 0;
        }

        public static final Creator<H5TokenInfo> CREATOR = new Creator<H5TokenInfo>() {
            @Override
            public H5TokenInfo createFromParcel(Parcel source) {
                return new H5TokenInfo(source);
            }

            @Override
            public H5TokenInfo[] newArray(int size) {
                return new H5TokenInfo[size];
            }
        };
    }


    /**
     * Returns null when the JSON cannot be parsed; missing keys become empty strings and a
     * timestamp of 0 through optString and optLong.
     */
    public static H5TokenInfo parse(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            H5TokenInfo res = new H5TokenInfo();
            res.url = obj.optString("universal_url");
            res.register_param = obj.optString("register_params");
            res.timestamp = obj.optLong("timestamp");
            res.from = obj.optString("from");
            res.iconUrl = obj.optString("icon");
            String temp = obj.optString("pop_message");
            String name = obj.optString("name");
            // If either decode throws, message is reset to empty. A bad pop_message fails first,
            // so name stays null; a bad name fails after message was decoded, and message is still
            // cleared.
            try {
                if (!StringUtils.isEmpty(temp)) {
                    temp = URLDecoder.decode(temp, "UTF-8");
                }
                if (!StringUtils.isEmpty(name)) {
                    res.name = URLDecoder.decode(name, "UTF-8");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                temp = "";
            }
            res.message = temp;
            return res;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断当前是否能够弹出激活对话框, 如果有外部传入代理执行,如果没有传入,默认可以弹出
     *
     * @return 是否能够弹出
     */
    public static boolean canShowH5TokenDialog(H5TokenInfo h5TokenInfo) {
        //有传入代理
        WeakReference<H5TokenCallback> ref = sCallbackRef;
        // The field is copied to a local once, so a concurrent unregister cannot null it between
        // the null check and get().
        H5TokenCallback callback = ref != null ? ref.get() : null;
        if (callback != null) {
            return callback.canShowH5TokenDialog(h5TokenInfo);
        }

        //没有传入,默认可以弹出
        return true;
    }

    /**
     * H5吐司icon，Android N及以上分屏模式下不显示
     */
    public static boolean canShowImage(Activity activity,String iconUrl){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            return false;
        }
        //只支持网络图片
        return !TextUtils.isEmpty(iconUrl) && (iconUrl.startsWith("http://") || iconUrl.startsWith("https://"));
    }

    /**
     * Weak, so a registered callback such as an Activity can still be collected; once cleared,
     * canShowH5TokenDialog falls back to true.
     */
    private static WeakReference<H5TokenCallback> sCallbackRef;

    /**
     * 注册回调，主要用于控制弹窗显示逻辑.
     *
     * @param callback 代理回调
     */
    public static void registerCallback(H5TokenCallback callback) {
        // Only one callback is kept: registering replaces the previous one, and passing null acts
        // like unregisterCallback.
        if (null != callback) {
            sCallbackRef = new WeakReference<>(callback);
        } else {
            sCallbackRef = null;
        }
    }

    /**
     * 注销回调.
     */
    public static void unregisterCallback() {
        sCallbackRef = null;
    }

    public interface H5TokenCallback {
        /**
         * 判断是否能够弹H5更新的toast弹窗
         * 注意如果外部传入实现类,可能导致不弹出,需要自己根据H5TokenInfo 的 from进行对应的代码业务处理,否则可能出现吐司不弹出的问题
         *
         * @return 是否能够弹出
         */
        boolean canShowH5TokenDialog(H5TokenInfo h5TokenInfo);

    }
}
