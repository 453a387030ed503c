/*
 * Uploads a local image file as the user's avatar and reports the outcome to an Android Handler.
 * requestAvatarUpload builds the multipart request and hands it to the SDK's request runner. The
 * callback in uploadAvatarAndSave extracts the picture URL with parsePicUrl and, when asked,
 * passes it to modifyIcon to set it as the user icon before reporting. Success arrives as message
 * what 1 carrying the URL string, failure as what 2. The upload callback reads the handler only
 * when the result arrives, so setHandler has to be called before then or the upload result goes
 * unreported.
 */
package com.iqiyi.pexui.editinfo;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

public class AvatarUploadThread {
    /**
     * Receives the result messages; null until setHandler is called.
     */
    private Handler handler = null;

    /**
     * Yields the picurl field inside data only when the response code is exactly A00000; any other
     * code, missing data or picurl, empty input or malformed JSON gives null, and parse errors are
     * logged rather than thrown. For example {"code":"A00000","data":{"picurl":"u"}} yields u,
     * while the same text with code A00001 yields null.
     */
    public static String parsePicUrl(String resultString) {
        if (resultString != null && !StringUtils2.isEmpty(resultString)) {
            try {
                JSONObject json = new JSONObject(resultString);
                if (json.has("code") && "A00000".equals(json.optString("code")) && json.has("data")) {
                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData != null && jsonData.has("picurl")) {
                        return jsonData.optString("picurl");
                    }
                }
            } catch (JSONException e) {
                PassportLogger.log("AvatarUploadThread-->", "parsePic:%s", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Always asks for the uploaded picture to become the user icon as well.
     */
    public void uploadAvatar(String path, String authCookie) {
        uploadAvatarAndSave(path, true, authCookie);
    }

    /**
     * With modifyUserIcon true, a parsed URL goes through modifyIcon, so the handler hears of
     * success only after the icon change; with false the URL is reported at once.
     */
    public void uploadAvatarAndSave(final String path, final boolean modifyUserIcon, String authCookie) {
        requestAvatarUpload(path, authCookie, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    String picUrl;
                    // The response object is turned back into text because parsePicUrl takes a
                    // string.
                    picUrl = parsePicUrl(jsonObject.toString());
                    if (handler != null) {
                        if (!StringUtils2.isEmpty(picUrl)) {
                            if (modifyUserIcon) {
                                modifyIcon(picUrl);
                            } else {
                                handler.obtainMessage(1, picUrl).sendToTarget();
                            }
                        } else {
                            // A response without a usable URL counts as failure: what 2 with no
                            // payload.
                            handler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    // A null response body takes the same failure path as a failed request.
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Needs no instance or Handler; the caller's callback receives the raw JSON. Agent type and
     * ptid are read from the account manager at call time.
     */
    public static void requestAvatarUpload(String path, String authCookie, ResponseCallback<JSONObject> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("icon", new File(path));
        params.put("authcookie", authCookie);
        params.put("agenttype", StringUtils2.toParamValue(PassportManager.getAccountManager().getAgentType()));
        params.put("ptid", StringUtils2.toParamValue(PassportManager.getAccountManager().getPtid()));
        params.put("resultType", "json");

        // method 1 sends the file parameters as a multipart upload
        HttpRequest2<JSONObject> request = HttpRequest2.create(JSONObject.class);
        request.setMethod(1);
        request.setUrl("https://media-upload.example/passport_headpic_upload");
        request.setBodyParams(params);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Success forwards the same URL as what 1; failure sends what 2 with the API's failure object
     * as payload, unlike the upload failures, which carry none.
     */
    private void modifyIcon(final String icon) {
        PassportExtraApi.modify_icon(icon, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void empty) {
                handler.obtainMessage(1, icon).sendToTarget();
            }

            @Override
            public void onFailed(Object object) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = object;
                handler.sendMessage(message);
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
