/*
 * Holds the parameters of one history query (a user or group id, a start and a count), read from
 * JSON by fill or fillList and written back as JSON by toString. The user id and group id exclude
 * each other: setUid resets gid to zero, and toString writes gid only when uid is zero, otherwise
 * uid.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryParam {

    private long gid;
    private long num;
    private long start;
    private long uid;

    /**
     * Keys that are missing or JSON null leave their field at zero. uid is read before gid on
     * purpose: setUid clears gid, so reading gid second keeps both when both are present.
     */
    public static HistoryParam fill(JSONObject obj) {
        HistoryParam historyParam = new HistoryParam();

        if (!obj.isNull("uid")) {
            historyParam.setUid(obj.optLong("uid"));
        }

        if (!obj.isNull("gid")) {
            historyParam.setGid(obj.optLong("gid"));
        }

        if (!obj.isNull("start")) {
            historyParam.setStart(obj.optLong("start"));
        }

        if (!obj.isNull("num")) {
            historyParam.setNum(obj.optLong("num"));
        }

        return historyParam;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; otherwise one entry per element,
     * in array order.
     */
    public static List<HistoryParam> fillList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        List<HistoryParam> distributeInfoList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            distributeInfoList.add(HistoryParam.fill(jsonArray.optJSONObject(i)));
        }

        return distributeInfoList;
    }

    public long getGid() {
        return gid;
    }

    public long getNum() {
        return num;
    }

    public long getStart() {
        return start;
    }

    public long getUid() {
        return uid;
    }

    public HistoryParam setGid(long gid) {
        this.gid = gid;
        return this;
    }

    public HistoryParam setNum(long num) {
        this.num = num;
        return this;
    }

    public HistoryParam setStart(long start) {
        this.start = start;
        return this;
    }

    /**
     * Setting a user id wipes any group id, e.g. setGid(5) then setUid(7) leaves gid 0, so
     * toString emits uid 7 only.
     */
    public HistoryParam setUid(long uid) {
        this.uid = uid;
        this.gid = 0;
        return this;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only one id is written, e.g. uid 0, gid 42, start 100, num 20 gives
            // {"gid":42,"start":100,"num":20}.
            if (uid == 0) {
                jsonObject.put("gid", gid);
            } else {
                jsonObject.put("uid", uid);
            }

            jsonObject.put("start", start);
            jsonObject.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
