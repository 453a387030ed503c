/*
 * Wraps a single fractional balance whose toString renders it as a one-key JSON object.
 */
package com.iqiyi.acg.componentmodel.lightreader;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBuyServerBean {
    public double qiBalance;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put rejects NaN or infinite doubles with JSONException, which is
            // swallowed here, so such a balance prints as "{}".
            json.put("qiBalance", qiBalance);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
