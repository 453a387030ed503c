/*
 * Accumulates pingback parameters in an insertion-ordered map and sends them by one of three
 * paths. sendPost adds the subclass's common parameters and packs the map as a JSON array holding
 * one object of URL-encoded values. It POSTs that under the "msg" form field to the instance URL,
 * then clears the map. sendActPingback and sendEvtPingback instead hand the raw values to the act
 * or evt pingback model; they add no common parameters and do not clear the map.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.pingback.contract.ActPingbackModel;
import org.velreren.android.pingback.contract.BasePingbackModel;
import org.velreren.android.pingback.contract.EvtPingbackModel;

/**
 * 构建Pingback的基类
 */

public abstract class PingbackBase<T extends PingbackBase> {

    /**
     * Insertion order is kept, so the send methods iterate parameters in the order they were first
     * added.
     */
    protected Map<String, String> params;
    private String url;

    public PingbackBase(String url) {
        this(url, new LinkedHashMap<String, String>());
    }

    protected PingbackBase(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * 添加一些不需要接口传入的固定参数
     */
    @SuppressWarnings("unchecked")
    protected abstract T addCommonParams();

    /**
     * 添加要记录的事件参数, 便于自定义参数
     */
    @SuppressWarnings("unchecked")
    protected abstract T addEventParams();

    @SuppressWarnings("unchecked")
    public T addParam(String key, String value) {
        // The first value for a key wins: later calls with the same key are ignored, and an empty
        // value is stored as an empty string. Each call then runs addEventParams, so subclass
        // event parameters are added during chaining.
        if (!params.containsKey(key)) {
            if (StringUtils2.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }
        return addEventParams();
    }

    /**
     * 发送Pingback
     */
    public void send(){
        sendPost();
    }

    /**
     * 发送Pingback, 底层打开Post发送
     */
    public void sendPost() {
        // Runs before the body is built, so the common parameters only fill keys the caller left
        // unset.
        addCommonParams();
        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(url);
        builder.setResponseClass(String.class);
        builder.setMethod(HttpRequest.Method.POST);
        // If building the JSON fails, the error is logged and the request still goes out, only
        // without the "msg" field.
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), URLEncoder.encode(entry.getValue()));
            }
            jsonArray.put(jsonObject);
            builder.addParam("msg", jsonArray.toString());
        } catch (Exception e) {
            LogUtil.logError(e);
            LogUtil.logDebug("PayBasePingBack", "post to json error");
        }
        HttpRequest<String> request = builder.build();
        // 忽略回调结果
        request.enqueue(new Callback2<String>() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onErrorResponse(Exception error) {
            }
        });
        // Clearing after enqueue lets the same instance be reused: the next send starts from an
        // empty map and adds the common parameters again.
        params.clear();
    }

    public void sendActPingback(){
        try {
            // Any exception from the model, including one thrown during send, is caught and only
            // logged at debug level.
            BasePingbackModel mModel = ActPingbackModel.obtain();
            for(Map.Entry<String, String> entry : params.entrySet()){
                mModel.extraParam(entry.getKey(), entry.getValue());
            }
            mModel.send();
        }catch (Exception e){
            LogUtil.logDebug("PayBasePingBack", "send pingback failed");
        }
    }

    public void sendEvtPingback(){
        try {
            BasePingbackModel mModel = EvtPingbackModel.obtain();
            for(Map.Entry<String, String> entry : params.entrySet()){
                mModel.extraParam(entry.getKey(), entry.getValue());
            }
            mModel.send();
        }catch (Exception e){
            LogUtil.logDebug("PayBasePingBack", "send pingback failed");
        }
    }
}
