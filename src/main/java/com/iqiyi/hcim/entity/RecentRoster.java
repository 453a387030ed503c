/*
 * Pairs a roster kind with a value and writes them as JSON; for example, GROUP with value 5
 * becomes {"type":"group","value":"5"}.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentRoster {
    private RecentRosterType type;
    private String value;

    public RecentRoster(RecentRosterType type, String value) {
        this.type = type;
        this.value = value;
    }

    public String toJson() {
        JSONObject object = new JSONObject();

        try {
            // type must be non-null, because a null type throws a NullPointerException that the
            // JSONException catch does not handle.
            object.put("type", this.type.getValue());
            object.put("value", this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public enum RecentRosterType {
        GROUP,
        USER;

        public String getValue() {
            return this.name().toLowerCase();
        }
    }
}
