/*
 * Maps a group record between a JSON object and a mutable bean with chained setters. fill reads
 * each key only when it is present and non-null, so absent keys leave strings null and counts at
 * 0. toJson builds the reverse form from gid, the non-null strings and a non-zero
 * memberCapability. memberCount is read by fill but is not written by toJson.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONObject;

public class BaseGroup {
    private String avatarUrl;
    private String description;// 群描述
    private String gid;
    private String master;
    private int memberCapability;
    private int memberCount;
    private String nickname;// 群名称

    /**
     * Builds a fresh group on each call. isNull is true both for a missing key and for an explicit
     * JSON null, so either case leaves that field at its default. The default is null for strings
     * and 0 for ints.
     */
    public static BaseGroup fill(JSONObject jsonObject) {
        BaseGroup baseGroup = new BaseGroup();
        if (!jsonObject.isNull("gid")) {
            baseGroup.setGid(jsonObject.optString("gid"));
        }
        if (!jsonObject.isNull("avatarUrl")) {
            baseGroup.setAvatarUrl(jsonObject.optString("avatarUrl"));
        }
        if (!jsonObject.isNull("nickname")) {
            baseGroup.setNickname(jsonObject.optString("nickname"));
        }
        // This branch tests and reads "introduce"; the later "description" check sets the same
        // field again.
        if (!jsonObject.isNull("introduce")) {
            baseGroup.setDescription(jsonObject.optString("introduce"));
        }
        if (!jsonObject.isNull("memberCapability")) {
            baseGroup.setMemberCapability(jsonObject.optInt("memberCapability"));
        }
        if (!jsonObject.isNull("memberCount")) {
            baseGroup.setMemberCount(jsonObject.optInt("memberCount"));
        }
        if (!jsonObject.isNull("master")) {
            baseGroup.setMaster(jsonObject.optString("master"));
        }
        // This runs after the "introduce" branch, so {"introduce":"a","description":"b"} ends with
        // description "b". With only "introduce" present, that value stays.
        if (!jsonObject.isNull("description")) {
            baseGroup.setDescription(jsonObject.optString("description"));
        }
        return baseGroup;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getGid() {
        return gid;
    }

    public String getMaster() {
        return master;
    }

    public int getMemberCapability() {
        return memberCapability;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getNickname() {
        return nickname;
    }

    public BaseGroup setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public BaseGroup setDescription(String description) {
        this.description = description;
        return this;
    }

    public BaseGroup setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public BaseGroup setMaster(String master) {
        this.master = master;
        return this;
    }

    public BaseGroup setMemberCapability(int memberCapability) {
        this.memberCapability = memberCapability;
        return this;
    }

    public BaseGroup setMemberCount(int memberCount) {
        this.memberCount = memberCount;
        return this;
    }

    public BaseGroup setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * gid is put unconditionally and the other keys only when they hold a value. Any exception
     * while building is swallowed, and extend then keeps its initial null, which becomes the
     * return value.
     */
    public String toJson() {
        String extend = null;
        try {
            JSONObject json = new JSONObject();
            json.put("gid", gid);
            if (nickname != null) {
                json.put("nickname", nickname);
            }
            if (avatarUrl != null) {
                json.put("avatarUrl", avatarUrl);
            }
            if (description != null) {
                json.put("description", description);
            }
            // A capability of 0 cannot be told apart from an unset one here, so it is left out of
            // the output.
            if (memberCapability != 0) {
                json.put("memberCapability", memberCapability);
            }
            if (master != null) {
                json.put("master", master);
            }
            extend = json.toString();
        } catch (Exception e) {
        }
        return extend;
    }
}
