/*
 * Passes only the first element of a JSON array payload to the base factory.
 */
package app.push.json;

import com.iqiyi.commom.entity.PushMessageEntity;
import com.iqiyi.commom.factory.PushMessageFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PUSH消息解析类
 */
public class PushMessageParser extends PushMessageFactory {
    @Override
    public PushMessageEntity create(String jsonString) {
        JSONObject jsonObject = null;

        // 取JSON数组中的第一个消息对象
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if(jsonArray.length() > 0) {
                jsonObject = (JSONObject)jsonArray.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unparsable or empty array, or a first element that is not an object, leaves
        // jsonObject null, and the base create then receives that null.
        return super.create(jsonObject);
    }
}
