/*
 * Holds a user's profile as shown with feeds: ids, nickname, type, VIP flag, level, avatar and
 * avatar frame, descriptions, gender and counts. It extends AcgSerializeBean and is Serializable;
 * its getters and setters just read and write the public fields. followCount and feedCount start
 * as random numbers rather than zero, so a bean that was never filled still shows counts.
 * InterestedUserInfo builds on this class and sets uid.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class FeedUserBean extends AcgSerializeBean implements Serializable {

    /**
     * Only uid has accessors and appears in toString; id is a separate field with neither.
     */
    public long uid;
    public long id;
    /**
     * Two fields differ only in case; getNickName, setNickName and toString use nickName, never
     * nickname.
     */
    public String nickname;
    public String nickName;
    public int type;
    public boolean vip;
    public int level;
    public String icon;
    /**
     * 头像框Url
     */
    public String iconFrameUrl;
    /**
     * 头像框Id
     */
    public long iconFrameId;
    public String selfDesc;
    public String talentDesc;
    public int gender;
    /**
     * Math.random() is in [0, 1), so each new instance gets a value from 0 to 99 after truncation:
     * 0.537 gives 53. feedCount below starts the same way.
     */
    public long followCount = (long) (Math.random() * 100);
    public long feedCount = (long) (Math.random() * 100);
    /**
     * Starts false and is not printed by toString.
     */
    public boolean userFollowed = false;
    public int funMember;
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconFrameUrl() {
        return iconFrameUrl;
    }

    public void setIconFrameUrl(String iconFrameUrl) {
        this.iconFrameUrl = iconFrameUrl;
    }

    public long getIconFrameId() {
        return iconFrameId;
    }

    public void setIconFrameId(long iconFrameId) {
        this.iconFrameId = iconFrameId;
    }

    public String getSelfDesc() {
        return selfDesc;
    }

    public void setSelfDesc(String selfDesc) {
        this.selfDesc = selfDesc;
    }

    public String getTalentDesc() {
        return talentDesc;
    }

    public void setTalentDesc(String talentDesc) {
        this.talentDesc = talentDesc;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        // Prints uid, nickName, type, level, vip, the avatar fields, descriptions, gender and the
        // two counts; id, nickname, userFollowed and funMember are omitted.
        return "FeedUserBean{" +
                "uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", type=" + type +
                ", level=" + level +
                ", vip=" + vip +
                ", icon='" + icon + '\'' +
                ", iconFrameUrl='" + iconFrameUrl + '\'' +
                ", iconFrameId=" + iconFrameId +
                ", selfDesc='" + selfDesc + '\'' +
                ", talentDesc='" + talentDesc + '\'' +
                ", gender=" + gender +
                ", followCount=" + followCount +
                ", feedCount=" + feedCount +
                '}';
    }
}
