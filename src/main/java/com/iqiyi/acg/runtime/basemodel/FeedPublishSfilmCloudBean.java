/*
 * Cloud switch whose value holds JSON; isOpen parses it on each call and is true only when
 * show_entry reads as 1.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import org.json.JSONException;
import org.json.JSONObject;

//value 为 JSON，如 {"show_entry":1}，show_entry 为 1 时打开
public class FeedPublishSfilmCloudBean extends AcgSerializeBean {

    public String value;

    public boolean isOpen() {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // getInt also converts a numeric string such as "1". A missing key, a value it
                // can't convert, or malformed JSON throws JSONException, which lands in the catch
                // and gives false, just as a null or empty value does.
                int showEntry = jsonObject.getInt("show_entry");
                return showEntry == 1;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
