/*
 * Data holder for one node's red-dot state, split into function, social and marketing groups. Each
 * group has a flag, an id, a strength flag and a separate new flag. Alongside them are the
 * marketing validity window and disappear time as strings, the next poll time, and second-level
 * menu markers. Everything is plain getters and setters, and the class enforces no rule between
 * fields. It is parceled field by field in a fixed order that the Parcel constructor mirrors,
 * while toString prints the fields in an order of its own.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ReddotInfo implements Parcelable
{
    // 是否显示红点
    private boolean functionReddot;

    // 红点id
    private long functionReddotId;

    // 条目强制显示
    private boolean functionStrength;

    /**
     * The social flag is an int, not a boolean like the function and marketing flags, and is
     * parceled with writeInt. Changing its type means changing writeToParcel, the Parcel
     * constructor, the getter and the setter together.
     */
    private int socialReddot;

    // 红点id
    private long socialReddotId;

    // 条目强制显示
    private boolean socialStrength;

    // 营销红点
    private boolean marketingReddot;

    // 红点id
    private long marketingReddotId;

    // 条目强制显示
    private boolean marketingStrength;

    // 营销红点有效期开始时间类型
    private String reddotStartTimeType;

    // 营销红点有效期开始时间
    private String reddotStartTime;

    // 营销红点有效期结束时间类型
    private String reddotEndTimeType;

    // 营销红点有效期结束时间
    private String reddotEndTime;

    // 任务完成消失时间：红点在功能点击后，消失时间
    private String reddotDisappearTime;

    // 执行下次轮询请求时间
    private long next_req_time;

    // 二级菜单标记（所属二级菜单）
    private String param;

    // 数值标记（所属二级菜单数值）
    private String value;

    /**
     * Kept as a String like the time fields. This class never parses any of them, so format checks
     * belong to the code that reads them.
     */
    private String defaultShow;

    /**
     * These three flags sit apart from their groups and are parceled last, after defaultShow.
     * Their getters use the is prefix, while the group flags use get.
     */
    private boolean isFunctionReddotNew;
    private boolean isSocialReddotNew;
    private boolean isMarketingReddotNew;

    public ReddotInfo() {
    }

    /**
     * Returns the stored flag alone; nothing here combines it with the strength flag or the time
     * fields.
     */
    public boolean getFunctionReddot() {
        return functionReddot;
    }

    public long getFunctionReddotId() {
        return functionReddotId;
    }

    public boolean getFunctionStrength() {
        return functionStrength;
    }

    public int getSocialReddot() {
        return socialReddot;
    }

    public long getSocialReddotId() {
        return socialReddotId;
    }

    public boolean getSocialStrength() {
        return socialStrength;
    }

    public boolean getMarketingReddot() {
        return marketingReddot;
    }

    public long getMarketingReddotId() {
        return marketingReddotId;
    }

    public boolean getMarketingStrength() {
        return marketingStrength;
    }

    public String getReddotStartTimeType() {
        return reddotStartTimeType;
    }

    public String getReddotStartTime() {
        return reddotStartTime;
    }

    public String getReddotEndTimeType() {
        return reddotEndTimeType;
    }

    public String getReddotEndTime() {
        return reddotEndTime;
    }

    public String getReddotDisappearTime() {
        return reddotDisappearTime;
    }

    public long getNext_req_time() {
        return next_req_time;
    }

    public String getParam() {
        return param;
    }

    public String getValue() {
        return value;
    }

    public String getDefaultShow() {
        return defaultShow;
    }

    public void setFunctionReddot(boolean functionReddot) {
        this.functionReddot = functionReddot;
    }

    public void setFunctionReddotId(long functionReddotId) {
        this.functionReddotId = functionReddotId;
    }

    public void setFunctionStrength(boolean functionStrength) {
        this.functionStrength = functionStrength;
    }

    public void setSocialReddot(int socialReddot) {
        this.socialReddot = socialReddot;
    }

    public void setSocialReddotId(long socialReddotId) {
        this.socialReddotId = socialReddotId;
    }

    public void setSocialStrength(boolean socialStrength) {
        this.socialStrength = socialStrength;
    }

    public void setMarketingReddot(boolean marketingReddot) {
        this.marketingReddot = marketingReddot;
    }

    public void setMarketingReddotId(long marketingReddotId) {
        this.marketingReddotId = marketingReddotId;
    }

    public void setMarketingStrength(boolean marketingStrength) {
        this.marketingStrength = marketingStrength;
    }

    public void setReddotStartTimeType(String reddotStartTimeType) {
        this.reddotStartTimeType = reddotStartTimeType;
    }

    public void setReddotStartTime(String reddotStartTime) {
        this.reddotStartTime = reddotStartTime;
    }

    public void setReddotEndTimeType(String reddotEndTimeType) {
        this.reddotEndTimeType = reddotEndTimeType;
    }

    public void setReddotEndTime(String reddotEndTime) {
        this.reddotEndTime = reddotEndTime;
    }

    public void setReddotDisappearTime(String reddotDisappearTime) {
        this.reddotDisappearTime = reddotDisappearTime;
    }

    public void setNext_req_time(long next_req_time) {
        this.next_req_time = next_req_time;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDefaultShow(String defaultShow) {
        this.defaultShow = defaultShow;
    }

    public boolean isFunctionReddotNew() {
        return isFunctionReddotNew;
    }

    public void setFunctionReddotNew(boolean functionReddotNew) {
        isFunctionReddotNew = functionReddotNew;
    }

    public boolean isSocialReddotNew() {
        return isSocialReddotNew;
    }

    public void setSocialReddotNew(boolean socialReddotNew) {
        isSocialReddotNew = socialReddotNew;
    }

    public boolean isMarketingReddotNew() {
        return isMarketingReddotNew;
    }

    public void setMarketingReddotNew(boolean marketingReddotNew) {
        isMarketingReddotNew = marketingReddotNew;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints param, value and defaultShow first and then each group, which differs from the
        // parcel order, so neither order depends on the other. Null strings print as null, and the
        // last field has no trailing comma.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("param=" + param + ",");
        stringBuilder.append("value=" + value + ",");
        stringBuilder.append("defaultShow=" + defaultShow + ",");
        stringBuilder.append("functionReddot=" + functionReddot + ",");
        stringBuilder.append("functionReddotId=" + functionReddotId + ",");
        stringBuilder.append("functionStrength=" + functionStrength + ",");
        stringBuilder.append("isFunctionReddotNew=" + isFunctionReddotNew + ",");
        stringBuilder.append("socialReddot=" + socialReddot + ",");
        stringBuilder.append("socialReddotId=" + socialReddotId + ",");
        stringBuilder.append("socialStrength=" + socialStrength + ",");
        stringBuilder.append("isSocialReddotNew=" + isSocialReddotNew + ",");
        stringBuilder.append("marketingReddot=" + marketingReddot + ",");
        stringBuilder.append("marketingReddotId=" + marketingReddotId + ",");
        stringBuilder.append("marketingStrength=" + marketingStrength + ",");
        stringBuilder.append("isMarketingReddotNew=" + isMarketingReddotNew + ",");
        stringBuilder.append("reddotStartTimeType=" + reddotStartTimeType + ",");
        stringBuilder.append("reddotStartTime=" + reddotStartTime + ",");
        stringBuilder.append("reddotEndTimeType=" + reddotEndTimeType + ",");
        stringBuilder.append("reddotEndTime=" + reddotEndTime + ",");
        stringBuilder.append("reddotDisappearTime=" + reddotDisappearTime + ",");
        stringBuilder.append("next_req_time=" + next_req_time);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is written as one byte, 1 or 0, and the constructor reads any nonzero byte
        // as true.
        parcel.writeByte(functionReddot? (byte) 1 : (byte) 0);
        parcel.writeLong(functionReddotId);
        parcel.writeByte(functionStrength? (byte) 1 : (byte) 0);
        // socialReddot is the only flag written with writeInt, and the constructor must use
        // readInt at the same position to get its full value back.
        parcel.writeInt(socialReddot);
        parcel.writeLong(socialReddotId);
        parcel.writeByte(socialStrength? (byte) 1 : (byte) 0);
        parcel.writeByte(marketingReddot? (byte) 1 : (byte) 0);
        parcel.writeLong(marketingReddotId);
        parcel.writeByte(marketingStrength? (byte) 1 : (byte) 0);
        // writeString accepts null, so unset time strings come back as null rather than empty.
        parcel.writeString(reddotStartTimeType);
        parcel.writeString(reddotStartTime);
        parcel.writeString(reddotEndTimeType);
        parcel.writeString(reddotEndTime);
        parcel.writeString(reddotDisappearTime);
        // The poll time sits between the time strings and the menu markers, and it must be read at
        // the same position or every later field shifts.
        parcel.writeLong(next_req_time);
        parcel.writeString(param);
        parcel.writeString(value);
        parcel.writeString(defaultShow);
        // The three new flags close the parcel, and the constructor reads them last in the same
        // function, social, marketing order.
        parcel.writeByte(isFunctionReddotNew? (byte) 1 : (byte) 0);
        parcel.writeByte(isSocialReddotNew? (byte) 1 : (byte) 0);
        parcel.writeByte(isMarketingReddotNew? (byte) 1 : (byte) 0);
    }

    /**
     * Lets readParcelable and typed-list readers rebuild a ReddotInfo; ReddotTreeNode reads its
     * info through readParcelable with this class's loader.
     */
    public static final Creator<ReddotInfo> CREATOR = new Creator<ReddotInfo>() {
        public ReddotInfo createFromParcel(Parcel parcel) {
            return new ReddotInfo(parcel);
        }

        public ReddotInfo[] newArray(int i) {
            return new ReddotInfo[i];
        }
    };

    /**
     * Reads the twenty-one fields in exactly the order writeToParcel writes them, since the parcel
     * holds no field names. For example, if writeToParcel gained a long after functionReddotId but
     * this constructor did not, functionStrength would be read from the bytes of that long and
     * every later field would be misaligned.
     */
    public ReddotInfo(Parcel parcel) {
        this.functionReddot = parcel.readByte() != 0;
        this.functionReddotId = parcel.readLong();
        this.functionStrength = parcel.readByte() != 0;
        this.socialReddot = parcel.readInt();
        this.socialReddotId = parcel.readLong();
        this.socialStrength = parcel.readByte() != 0;
        this.marketingReddot = parcel.readByte() != 0;
        this.marketingReddotId = parcel.readLong();
        this.marketingStrength = parcel.readByte() != 0;
        this.reddotStartTimeType = parcel.readString();
        this.reddotStartTime = parcel.readString();
        this.reddotEndTimeType = parcel.readString();
        this.reddotEndTime = parcel.readString();
        this.reddotDisappearTime = parcel.readString();
        this.next_req_time = parcel.readLong();
        this.param = parcel.readString();
        this.value = parcel.readString();
        this.defaultShow = parcel.readString();
        // Read last, matching the three flags writeToParcel appends after defaultShow.
        this.isFunctionReddotNew = parcel.readByte() != 0;
        this.isSocialReddotNew = parcel.readByte() != 0;
        this.isMarketingReddotNew = parcel.readByte() != 0;
    }
}
