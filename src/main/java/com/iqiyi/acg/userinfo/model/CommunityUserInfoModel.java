/*
 * Holds a community user's profile and counters as a serializable bean, and defines equality by
 * comparing the Gson JSON of two instances rather than field by field.
 */
package com.iqiyi.acg.userinfo.model;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class CommunityUserInfoModel extends AcgSerializeBean {
    public String uid = "";
    public String name = "";
    public String icon = "";
    public String iconFrameUrl = "";
    public long iconFrameId;
    public String selfDesc = "";
    public String talentDesc = "";  //认证描述
    public int userLevel;   //等级
    public int userComicType;   //用户类型
    public int gender;  //性别
    public long likeNum;    //获赞数
    /**
     * Starts at -1, like feedNum, while the other counts start at 0.
     */
    public long likedNum  = -1; //被点赞数
    public long feedNum = -1;   //动态数
    public long commentNum; // 评论数
    public long commentedNum; // 被评论数
    public long followCount; //关注数
    public long fansCount;  //粉丝数
    public boolean monthlyMember; //是否月会员
    public boolean isFollowed; //是否已经关注
    public int viewLikeSwitch;    //动态点赞开关
    public int viewCommentSwitch;    //动态评论开关

    /**
     * Serializes both objects with a fresh Gson and compares the strings, so every field Gson
     * writes takes part; null or a non-matching type fails the instanceof check and returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof CommunityUserInfoModel)) {
            return false;
        }

        Gson gson = new Gson();
        String local = gson.toJson(this);
        String other = gson.toJson(obj);
        return local.equals(other);
    }
}
