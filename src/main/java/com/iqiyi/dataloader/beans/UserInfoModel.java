package com.iqiyi.dataloader.beans;

import com.google.gson.Gson;

public class UserInfoModel {
    /**
     * Note female is 0, so a gender missing from the JSON reads as female.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 0;
    public String icon;
    public String name;
    public boolean monthlyMember;
    public String uid;
    public String talentDesc;
    public long fansCount;
    public long followCount;
    public boolean isFollowed;
    public int userLevel;
    public int gender;
    public String selfDesc;
    public int userComicType;

    /**
     * Compares via the Gson JSON of both objects, so every serialized field counts. Each call
     * allocates a Gson and two strings. hashCode uses the same JSON.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null; subclasses may compare equal if they serialize the same.
        if (!(obj instanceof UserInfoModel)) {
            return false;
        }
        Gson gson = new Gson();
        return gson.toJson(this).equals(gson.toJson(obj));
    }

    @Override
    public int hashCode() {
        return new Gson().toJson(this).hashCode();
    }
}
