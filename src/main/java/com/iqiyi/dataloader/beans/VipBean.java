/*
 * Holds a user's membership flags, membership end time and id, and toString renders them as a JSON
 * string. Two keys are renamed there: isMonthlyMember is written as isVip and isPayedFun as
 * isPayed. The other three keys keep their field names.
 */
package com.iqiyi.dataloader.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBean {

    public int isMonthlyMember;
    public long monthlyMemberEndTime;
    public long uid;
    public int isDevice;
    public int isPayedFun;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the empty catch leaves the keys added so far in place, and toString
        // returns that partial object.
        try {
            jsonObject.put("isVip",isMonthlyMember);
            jsonObject.put("isPayed",isPayedFun);
            jsonObject.put("monthlyMemberEndTime",monthlyMemberEndTime);
            jsonObject.put("uid",uid);
            jsonObject.put("isDevice",isDevice);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
