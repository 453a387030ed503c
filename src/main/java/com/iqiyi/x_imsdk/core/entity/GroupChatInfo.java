/*
 * A group chat record, stored in the im_group table, that holds a group's identity, display name,
 * member counts and permission flags. Equality and hashing use pid alone, so two instances with
 * different id but the same pid count as one element in a hash set. The stored name may start with
 * a fixed marker prefix, which getName and isOfficialGroup both read, while getRawName returns the
 * stored text untouched. Only the five fields annotated with @Column map to table columns; the
 * rest are plain state set through the setters.
 */
package com.iqiyi.x_imsdk.core.entity;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Column;
import com.iqiyi.x_imsdk.core.db.utils.annotation.Table;
import com.iqiyi.x_imsdk.core.entity.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个圈子/课程/群组都代表一个群聊
 */
@Table(name = "im_group")
public class GroupChatInfo extends BaseEntity implements Serializable {
    /**
     * Codes for the status field; status starts at 0, which matches none of them.
     */
    public static final int STATUS_KICK = 1;    // 踢出
    public static final int STATUS_EXTRUSION = 2;    //员工被挤出
    public static final int STATUS_DISBACD = 3;
    public static final int STATUS_SHUTUP = 4;    // 禁言
    /**
     * The privilege values are distinct powers of two, so any set of them ORs into a unique mask,
     * e.g. KICK_MEMBER | EDIT_NOTICE = 2 | 8 = 10.
     */
    public static final int PRIVILEGE_SHOW = 1;
    public static final int PRIVILEGE_KICK_MEMBER = 2;    // 踢出成员
    public static final int PRIVILEGE_GRAB_MASTER = 4;    // 抢群主
    public static final int PRIVILEGE_EDIT_NOTICE = 8;    // 编辑公告
    public static final int PRIVILEGE_EDIT_GROUP_INFO = 16; //编辑群信息

    @Column(name = "id", isId = true)
    private long id;                 // 圈子集合id

    @Column(name = "icon")
    private String icon;

    /**
     * Declared NOT NULL UNIQUE, and the only field that equals and hashCode read.
     */
    @Column(name = "pid", property = "NOT NULL UNIQUE")
    private long pid;                // 圈子id

    /**
     * Defaults to empty, but setName and the three-argument constructor can store null, which
     * getName and isOfficialGroup both check for.
     */
    @Column(name = "name", property = "NOT NULL")
    private String name = "";               // 圈子名

    private String pinyin;           // 全拼拼音，不存DB

    @Column(name = "member_count")
    private int memberCount = 0;        // 群成员人数

    private String description;      // 介绍

    private List<Object> members;

    private long masterId;           // 群主id

    private List<Long> managerIds;    // 管理员列表id

    private int maxMemberCount;      // 最大群成员人数

    private int status;              // 1成员被踢出 2员工被挤出 3解散群 4禁言成员

    private boolean isJoined = false;            // 默认未加入群

    private String privflagChar;        //c圈的权限字段

    private boolean inputBoxEnable = false;           // 默认不显示输入框

    private boolean pmasterWriteEnable = false;       // 默认群主禁用

    private boolean adminWriteEnable = false;         // 默认管理员禁用

    private int type;                           //群类型

    private long circleId;              //群所在圈子id

    /**
     * Sets id but leaves pid at 0, so all instances built this way are equal to one another until
     * setPid is called.
     */
    public GroupChatInfo(long id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public GroupChatInfo() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing exact classes rather than using instanceof keeps a subclass instance from
        // equalling a GroupChatInfo.
        if (o != null && GroupChatInfo.class == o.getClass()) {
            GroupChatInfo other = (GroupChatInfo) o;

            return pid == other.getPid();
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Hashes only pid to stay consistent with equals; for pid 5, Long.hashCode gives 5 and the
        // result is 31 * 1 + 5 = 36.
        result = 31 * result + Long.valueOf(getPid()).hashCode();
        return result;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getPid() {
        return pid;
    }

    public String getName() {
        if (this.name == null) {
            return null;
        }

        // A prefixed name is cut after its first '?', so a raw name of prefix + "x?Team" yields
        // "Team"; if no '?' follows, indexOf gives -1 and substring(0) returns the whole raw name,
        // prefix included.
        if (this.name.startsWith("###-@@@*")) {
            int index = this.name.indexOf("?");
            return this.name.substring(index + 1);
        } else {
            return this.name;
        }
    }

    public String getRawName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMembers(List<Object> members) {
        this.members = members;
    }

    public List<Object> getMembers() {
        return members;
    }

    public long getMasterId() {
        return masterId;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public List<Long> getManagerIds() {
        return managerIds;
    }

    public void setManagerIds(List<Long> managerIds) {
        this.managerIds = managerIds;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes a boxed Integer, so passing null throws NullPointerException when it is unboxed into
     * the int field.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPrivflagChar() {
        return privflagChar;
    }

    public void setPrivflagChar(String privflagChar) {
        this.privflagChar = privflagChar;
    }

    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public void setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }

    public boolean getPmasterWriteEnable() {
        return pmasterWriteEnable;
    }

    public void setPmasterWriteEnable(boolean pmasterWriteEnable) {
        this.pmasterWriteEnable = pmasterWriteEnable;
    }

    public boolean getAdminWriteEnable() {
        return adminWriteEnable;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
     */
    public void setAdminWriteEnable(Boolean adminWriteEnable) {
        this.adminWriteEnable = adminWriteEnable;
    }

    public boolean isOfficialGroup() {
        if (this.name == null) {
            return false;
        } else {
            // The prefix contains no '?', so any '?' found lies past index 0; this is true exactly
            // when getName strips the prefix.
            return this.name.startsWith("###-@@@*") && this.name.indexOf("?") > 0;
        }
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }
}
