/*
 * Reports push-message pingbacks to a server as HTTP GET requests. The public upload methods share
 * one path: uploadVivoPingBack and uploadOwnChannelPingBack stamp a pingback type, upload drops
 * entities with no message id, and uploadPingBack turns the entity, device data and stored
 * preferences into a query string and sends it asynchronously with OkHttp. parseMessageId pulls
 * the message id out of a raw JSON payload so callers can build the entity.
 */
package com.iqiyi.pushsdk.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushsdk.DeviceInfo;
import com.iqiyi.pushsdk.PushPreferences;
import com.iqiyi.pushsdk.log.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上报Pingback到服务端.
 */
public class PingBackSender {

    private static String pushHost = "localhost"; // this machine: no push pingback server here
    public static PingBackSender instance;

    private PingBackSender() {

    }

    /**
     * Lazily creates the single sender; synchronized so that two threads making the first call at
     * once cannot create two instances.
     */
    public static synchronized PingBackSender getInstance() {
        if(instance == null) {
            instance = new PingBackSender();
        }
        return instance;
    }

    /**
     * Sends without checking the message id, which is the guard upload adds. Returns as soon as
     * the call is queued, before any network result.
     */
    public void uploadPingBack(final Context context, PingBackEntity pingBackEntity) {
        if(pingBackEntity == null) {
            return;
        }
        Logger2.logDebug("PhoneMessagePingBack", "upLoadPushMessagePingBack: msgid is ",
                pingBackEntity.getMessageId(),
                "; sdk is ",
                pingBackEntity.getSdk(),
                "; type is ",
                pingBackEntity.getPingbackType());


        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme("http")
                .host(pushHost)
                .addPathSegments("v5/mbd/push")
                .addQueryParameter("p_type", pingBackEntity.getPingbackType())
                .addQueryParameter("m_id", pingBackEntity.getMessageId())
                .addQueryParameter("os", DeviceInfo.getOsVersion())
                .addQueryParameter("ua_model", DeviceInfo.getDeviceModel())
                .addQueryParameter("p_channel", pingBackEntity.getSdk())
                .addQueryParameter("a_id", String.valueOf(PushPreferences.getInt(context,
                        "key_app_id", 0)))
                .addQueryParameter("p_time", String.valueOf(System.currentTimeMillis()))
                .addQueryParameter("u", String.valueOf(PushPreferences.getString(context,
                        "key_device_id", "")))
                .addQueryParameter("p1", "gphone");
        HttpUrl httpUrl = urlBuilder.build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .build();

        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(request);
        // enqueue runs the request on OkHttp's background threads and reports through this
        // callback, so neither outcome reaches the caller.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.logDebug("PhoneMessagePingBack", "push pingback onFailure: " + " "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger2.logDebug("PhoneMessagePingBack", "push pingback send" + "  Success");
                // Closing the response releases its body and connection back to the client.
                response.close();
            }
        });
    }

    /**
     * 上报Vivo的Pingback
     */
    public void uploadVivoPingBack(Context context, PingBackEntity pingBackEntity) {
        if(pingBackEntity == null) {
            return;
        }
        // Overwrites any existing type with "5", which is then sent as p_type.
        pingBackEntity.setPingbackType(PingBackEntity.MSG_FROM_SDK_TYPE_VIVO);
        upload(context, pingBackEntity);
    }

    /**
     * 上报自有通道的pingback.
     */
    public void uploadOwnChannelPingBack(Context context, PingBackEntity pingBackEntity) {
        if(pingBackEntity == null) {
            return;
        }
        // Overwrites any existing type with "1".
        pingBackEntity.setPingbackType(PingBackEntity.MSG_FROM_SDK_TYPE_QIYI);
        upload(context, pingBackEntity);
    }

    /**
     * 上报各个专有通道的Pingback
     */
    public void upload(Context context, PingBackEntity pingBackEntity) {
        if(pingBackEntity == null) {
            Logger2.logDebug("PhoneMessagePingBack", "upLoadPushMessagePingBack: pingback entity is null");
            return;
        }
        String msgId = pingBackEntity.getMessageId();
        // A null or empty id is logged and not sent, since the report would carry no m_id.
        if(TextUtils.isEmpty(msgId)) {
            Logger2.logDebug("PhoneMessagePingBack", "upLoadPushMessagePingBack: msgid is null");
            return;
        }

        uploadPingBack(context, pingBackEntity);
    }

    /**
     * 从消息JSON中取出message.id
     */
    public static String  parseMessageId(String wholePayLoad) {
        // Example: {"message":{"id":"42"}} gives "42"; a message object without id gives ""; a
        // missing message object, malformed JSON, or null or empty input gives null.
        if(TextUtils.isEmpty(wholePayLoad)) {
            return null;
        }

        try {
            JSONObject messageJson = new JSONObject(wholePayLoad);
            messageJson = messageJson.optJSONObject("message");
            if(messageJson != null) {
                return messageJson.optString("id", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
