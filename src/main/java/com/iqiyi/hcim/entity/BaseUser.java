package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** An IM user's profile as the user service reads and writes it: id, nickname, avatar, extra. */
public class BaseUser {
    private long uid;
    private String nickname;
    private String icon;
    private String extra;

    /** Absent or JSON-null keys keep their defaults. */
    public static BaseUser fill(JSONObject object) {
        BaseUser user = new BaseUser();
        if (!object.isNull("uid")) {
            user.uid = object.optLong("uid");
        }
        if (!object.isNull("nickname")) {
            user.nickname = object.optString("nickname");
        }
        if (!object.isNull("icon")) {
            user.icon = object.optString("icon");
        }
        if (!object.isNull("extra")) {
            user.extra = object.optString("extra");
        }
        return user;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.putOpt("nickname", nickname);
            object.putOpt("icon", icon);
            object.putOpt("extra", extra);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

}
