/*
 * Uploads a local image as the account's avatar and reports the outcome to an Android Handler:
 * message what 1 carries the picture URL, and what 2 signals failure. postAvatarFile sends the
 * file and account fields through the SDK's request dispatcher. parsePicUrl takes data.picurl out
 * of the JSON reply. In direct mode the URL is then saved to the profile through
 * PassportExtraApi.modify_icon before the handler is told. setHandler has to be called before
 * uploading, because a successful reply that arrives while the handler is null is dropped.
 */
package com.iqiyi.pexui.editinfo;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

/**
 * 上传头像
 *
 */
public class AvatarUploader {
    private static final String TAG = "AvatarUploadThread-->";
    /**
     * Receives every result. Success results are skipped while this is null, so set it before the
     * request completes.
     */
    private Handler handler = null;

    /**
     * Returns data.picurl only when the top-level code equals "A00000" and a data object holds
     * picurl. Otherwise it returns null: for null or blank input, other codes, missing fields, or
     * malformed JSON (which is logged). Example: {"code":"A00000","data":{"picurl":"u"}} gives
     * "u"; {"code":"X"} gives null.
     */
    public static String parsePicUrl(String result) {
        String picUrl = null;
        if (result != null && !PBUtils.isBlank(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.has("code") && ("A00000".equals(jsonObj.optString("code")))) {
                    if (jsonObj.has("data")) {
                        JSONObject dataObj = jsonObj.optJSONObject("data");
                        if (dataObj != null && dataObj.has("picurl")) {
                            picUrl = dataObj.optString("picurl");
                        }
                    }
                }
            } catch (JSONException e) {
                PassportLogger.logFormatted(TAG, "parsePic:%s", e.getMessage());
            }
        }
        return picUrl;
    }

    /**
     * Direct mode, so the uploaded URL is also saved to the profile before the handler hears of
     * it.
     */
    public void uploadAvatar(String path, String authcookie) {
        uploadAvatarWithMode(path, true, authcookie);
    }

    public void uploadAvatarWithMode(final String path, final boolean isPostDirect, final String authcookie) {
        postAvatarFile(path, authcookie, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    // Serializes the parsed reply back to a string so the static string parser can
                    // be reused.
                    final String picUrl = parsePicUrl(data.toString());
                    if (handler != null) {
                        if (!PBUtils.isBlank(picUrl)) {
                            // Without direct mode the caller gets the URL at once and decides
                            // itself whether to save it.
                            if (isPostDirect) {
                                submitPicUrl(picUrl);
                            } else {
                                handler.obtainMessage(1, picUrl).sendToTarget();
                            }
                        } else {
                            // A reply that parses but yields no URL, such as one with another
                            // code, is reported as failure with no obj.
                            handler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    // A null body is treated the same as a transport failure.
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object data) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Sends the file under "icon" together with the auth cookie, the URL-encoded agent type and
     * ptid, and resultType json. The request uses method 1 and goes through
     * PassportManager.getSdkExtra(). It is static and handler-free, so a caller can pass its own
     * callback.
     */
    public static void postAvatarFile(String path, String authcookie, ResponseCallback<JSONObject> callback) {
        HashMap<String, Object> uploadAvatarParams = new HashMap<String, Object>();
        uploadAvatarParams.put("icon", new File(path));
        uploadAvatarParams.put("authcookie", authcookie);
        uploadAvatarParams.put("agenttype", PBUtils.urlEncode(PassportManager.getAccountManager().getAgentType()));
        uploadAvatarParams.put("ptid", PBUtils.urlEncode(PassportManager.getAccountManager().getPtid()));
        uploadAvatarParams.put("resultType", "json");
        HttpRequest2<JSONObject> request = HttpRequest2.create(JSONObject.class);
        request.setMethod(1);
        request.setUrl("https://upload.example/passport_headpic_upload");
        request.setBodyParams(uploadAvatarParams);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Second step of direct mode. On success the handler gets what 1 with the same URL. On failure
     * it gets what 2 with the failure object as obj, whereas upload failures send no obj.
     */
    private void submitPicUrl(final String url) {
        PassportExtraApi.modify_icon(url, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                handler.obtainMessage(1, url).sendToTarget();
            }

            @Override
            public void onFailed(Object data) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = data;
                handler.sendMessage(message);
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
