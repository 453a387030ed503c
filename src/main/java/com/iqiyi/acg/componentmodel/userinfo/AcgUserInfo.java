/*
 * Holds a user's login, membership, level and social-count data as public mutable fields, with
 * identity based on a JSON rendering. toString serialises every field except userInfo with Gson.
 * equals compares two such strings ignoring case, and hashCode hashes that same string. The copy
 * constructor duplicates each field, so a snapshot equals its source.
 */
package com.iqiyi.acg.componentmodel.userinfo;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcgUserInfo implements Serializable {
    @Deprecated
    public boolean isFun = false;
    /**
     * String fields start non-null because Gson by default omits null fields. A field set to null
     * drops out of toString and so changes equality.
     */
    public boolean isLogin = false;
    public String userInfo = "";
    public String authCookie = "";
    /**
     * userId is a string that starts as "0", separate from the numeric uid, which starts at 0.
     * Both are serialised and compared.
     */
    public String userId = "0";
    public String userName = "";
    public String userIcon = "";
    public String userPhone = "";
    public boolean isVipValid = false;
    public int status;
    public int paidSign;
    public int isDevice;
    public int isPayedFun;
    public long uid;
    public int isMember;
    public int isMonthlyMember;
    public long monthlyMemberEndTime;
    public int hasGeneralAuth;
    public String generalAuthEndTime = "";
    public int fuli;
    public int level;
    public String level_name = "";
    public int next_level;
    public int next_level_score;
    public int score;
    public boolean monthlyMember;
    public String name = "";
    public String icon = "";
    public int surplus;
    public int yearExpire;
    public boolean isFollowed;
    public int autoRenew;
    public String iconFrameUrl = "";
    public long iconFrameId;
    public int userLevel;
    public String selfDesc = "";
    public String talentDesc = "";
    public long followCount;
    public long fansCount;
    public int userComicType;
    public int gender;
    public String cVip = "1";

    public long likeNum;
    public long likedNum;
    public long commentNum;
    public long commentedNum;
    public long feedNum;

    public int viewCommentSwitch;
    public int viewLikeSwitch;

    /**
     * Two instances are equal when their JSON (without userInfo) matches ignoring case, so values
     * that differ only in letter case count as equal. hashCode folds letter case the same way.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AcgUserInfo) {
            // Every serialised field counts, including authCookie and the deprecated isFun. Only
            // userInfo is ignored, so two instances that differ only in userInfo are equal.
            return obj.toString().equalsIgnoreCase(this.toString());
        }

        return false;
    }

    @Override
    public int hashCode() {
        String s = toString();
        // Uses the same 31-multiplier scheme as String.hashCode, and int overflow wraps silently.
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding with toUpperCase and then toLowerCase matches how equalsIgnoreCase compares
            // characters, so equal objects hash alike. For example, "Ab" and "aB" both give
            // 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // Fields are skipped by name alone. Adding a name here hides that field from toString,
        // equals and hashCode together.
        List<String> shouldRemove = new ArrayList<>();
        shouldRemove.add("userInfo");
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f != null && shouldRemove.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        // A new Gson is built on each call, so each equals serialises both objects and each
        // hashCode serialises one.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(strategy)
                .create();

        return gson.toJson(this);
    }

    /**
     * Field-by-field copy. Strings are shared, which is fine because they are immutable. A new field
     * must be added here by hand.
     */
    public AcgUserInfo(AcgUserInfo info) {
        this.isFun = info.isFun;
        this.isLogin = info.isLogin;
        this.userInfo = info.userInfo;
        this.authCookie = info.authCookie;
        this.userId = info.userId;
        this.userName = info.userName;
        this.userIcon = info.userIcon;
        this.userPhone = info.userPhone;
        this.isVipValid = info.isVipValid;
        this.status = info.status;
        this.paidSign = info.paidSign;
        this.isMember = info.isMember;
        this.surplus = info.surplus;
        this.yearExpire = info.yearExpire;
        this.autoRenew = info.autoRenew;

        this.uid = info.uid;
        this.monthlyMemberEndTime = info.monthlyMemberEndTime;
        this.isDevice = info.isDevice;
        this.isMonthlyMember = info.isMonthlyMember;
        this.isPayedFun = info.isPayedFun;
        this.hasGeneralAuth = info.hasGeneralAuth;
        this.generalAuthEndTime = info.generalAuthEndTime;

        this.fuli = info.fuli;
        this.level = info.level;
        this.level_name = info.level_name;
        this.next_level = info.next_level;
        this.next_level_score = info.next_level_score;
        this.score = info.score;

        this.monthlyMember = info.monthlyMember;
        this.isFollowed = info.isFollowed;
        this.name = info.name;
        this.icon = info.icon;
        this.iconFrameUrl = info.iconFrameUrl;
        this.iconFrameId = info.iconFrameId;
        this.userLevel = info.userLevel;
        this.selfDesc = info.selfDesc;
        this.talentDesc = info.talentDesc;
        this.followCount = info.followCount;
        this.fansCount = info.fansCount;
        this.userComicType = info.userComicType;
        this.gender = info.gender;
        this.cVip = info.cVip;

        this.likeNum = info.likeNum;
        this.likedNum = info.likedNum;
        this.commentNum = info.commentNum;
        this.commentedNum = info.commentedNum;
        this.feedNum = info.feedNum;

        this.viewCommentSwitch = info.viewCommentSwitch;
        this.viewLikeSwitch = info.viewLikeSwitch;
    }

    /**
     * Keeps the field initialisers, such as userId "0" and cVip "1". It is the constructor
     * reflective tools like Gson can call.
     */
    public AcgUserInfo() {
    }
}
