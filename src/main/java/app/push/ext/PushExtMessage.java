/*
 * Parses the kepler_ext object of a push JSON payload into a type, body and body signature, and
 * serializes them back to JSON for logging.
 */
package app.push.ext;

import android.text.TextUtils;

import com.iqiyi.commom.encode.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PEC命令信息
 */
public class PushExtMessage {
    public String type; // PEC自定义类型
    public String body; // 命令内容
    public String bodySign; // body签名串

    /**
     * 解析PEC Json对象
     * @param json  PEC JSON字符串
     * @return  PushExtMessage对象
     */
    public static PushExtMessage parse(String json) {
        // Stays null unless the outer JSON parses, contains a kepler_ext object, and that object
        // has a non-empty type; for example {"kepler_ext":{"body":"x"}} yields null.
        PushExtMessage msg = null;

        JSONObject jsonObject = DataUtil.parseJson(json);
        if(jsonObject != null) {
            // 解析PEC信息
            JSONObject pecJsonObject = jsonObject.optJSONObject("kepler_ext");
            if(pecJsonObject != null) {
                // 无type则不解析
                String type = pecJsonObject.optString("type");
                if(!TextUtils.isEmpty(type)) {
                    msg = new PushExtMessage();
                    msg.type = type;
                    // optString returns an empty string, not null, when body or bodysign is
                    // absent.
                    msg.body = pecJsonObject.optString("body");
                    msg.bodySign = pecJsonObject.optString("bodysign");
                }
            }
        }

        return msg;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("body", body);
            json.put("bodysign", bodySign);
            return json.toString();
        } catch (JSONException e) {
            // Returns null instead of throwing if building the JSON fails.
            return null;
        }
    }

}
