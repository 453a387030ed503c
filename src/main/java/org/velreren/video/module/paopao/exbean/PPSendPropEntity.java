/*
 * Holds the outcome of sending a prop: prop identity and counts, scores and ranks, display texts
 * and links, and a token, each with a getter and a setter. Objects reach other components as
 * Parcelables. writeToParcel and the protected Parcel constructor handle all thirty-one fields in
 * one shared order, which is the declaration order. A new field must be added at the same position
 * in both, or every value after it is read from the wrong bytes.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPSendPropEntity implements Parcelable{

    private long mPropId;
    /**
     * Is 0 for objects built with the no-arg constructor. A parceled copy takes whatever value was
     * written.
     */
    private int mPropCnt = 0;
    private int mPropScore;
    private String mPropName;
    /**
     * Defaults to 1 rather than 0 on a new object. The Parcel constructor replaces it with the
     * value that was sent.
     */
    private int mEffectStage = 1;

    private int mOldTotalScore;
    /**
     * This is a long, while mOldTotalScore is an int. The parcel writes each with the matching
     * width, so changing a field's type means changing its write and its read together.
     */
    private long mUserCountributeScore;
    /**
     * Public and set to "", unlike the other strings, so a new object returns "" from getIconUrl.
     * After a trip through a parcel it is null if null was set before writing.
     */
    public String mIconUrl = "";
    private String mPropGuideImage;

    private String mStarName;
    private String mHitTopText;
    private long mQipuCircleId;
    private int mType;
    private long mCurrentTimeStamp; // 服务器时间
    private int mHasNewRule;
    private int mSendStatus;
    private int mRemainCount;
    private int mSendCount;
    private String mWeekContriH5Url; // 周榜单url

    private int mDiffScore;
    private int mRank;
    private String morePropRuleUrl; //道具H5规则说明H5链接
    private String morePropRuleDetailText;
    /**
     * Each of these flags travels as one byte: 1 for true and 0 for false.
     */
    private boolean mIsJkCircle;
    private boolean mIsJk100;
    private int mJkRank; //专业团排名
    private long mJkDiffScore;
    private String mHighLightText;
    private int mAppHasMoreProps;

    private String mAppDownloadLink;
    private String mToken;

    /**
     * The accessors below return and store values as given, with no checks or conversion.
     */
    public long getCurrentTimeStamp() {
        return mCurrentTimeStamp;
    }

    public int getDiffScore() {
        return mDiffScore;
    }

    public int getEffectStage() {
        return mEffectStage;
    }

    public int getHasNewRule() {
        return mHasNewRule;
    }

    public String getHitTopText() {
        return mHitTopText;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public long getJkDiffScore() {
        return mJkDiffScore;
    }

    public int getJkRank() {
        return mJkRank;
    }

    public String getMorePropRuleDetailText() {
        return morePropRuleDetailText;
    }

    public String getMorePropRuleUrl() {
        return morePropRuleUrl;
    }

    public int getOldTotalScore() {
        return mOldTotalScore;
    }

    public int getPropCnt() {
        return mPropCnt;
    }

    public String getPropGuideImage() {
        return mPropGuideImage;
    }

    public long getPropId() {
        return mPropId;
    }

    public String getPropName() {
        return mPropName;
    }

    public int getPropScore() {
        return mPropScore;
    }

    public long getQipuCircleId() {
        return mQipuCircleId;
    }

    public int getRank() {
        return mRank;
    }

    public int getRemainCount() {
        return mRemainCount;
    }

    public int getSendCount() {
        return mSendCount;
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    public String getStarName() {
        return mStarName;
    }

    public String getToken() {
        return mToken;
    }

    public int getType() {
        return mType;
    }

    public long getUserCountributeScore() {
        return mUserCountributeScore;
    }

    public String getWeekContriH5Url() {
        return mWeekContriH5Url;
    }

    /**
     * The m prefix is kept in this name, as in getmAppHasMoreProps, getmHighLightText and their
     * setters. Callers must use these exact names.
     */
    public String getmAppDownloadLink() {
        return mAppDownloadLink;
    }

    public int getmAppHasMoreProps() {
        return mAppHasMoreProps;
    }

    public String getmHighLightText() {
        return mHighLightText;
    }

    public boolean isJk100() {
        return mIsJk100;
    }

    public boolean isJkCircle() {
        return mIsJkCircle;
    }

    /**
     * Setters here return void, so they cannot be chained the way PaopaoJumpPageDataBase setters
     * can.
     */
    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.mCurrentTimeStamp = currentTimeStamp;
    }

    public void setDiffScore(int diffScore) {
        this.mDiffScore = diffScore;
    }

    public void setEffectStage(int effectStage) {
        this.mEffectStage = effectStage;
    }

    public void setHasNewRule(int hasNewRule) {
        this.mHasNewRule = hasNewRule;
    }

    public void setHitTopText(String hitTopText) {
        this.mHitTopText = hitTopText;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setJk100(boolean jk100) {
        mIsJk100 = jk100;
    }

    public void setJkCircle(boolean jkCircle) {
        mIsJkCircle = jkCircle;
    }

    public void setJkDiffScore(long jkDiffScore) {
        mJkDiffScore = jkDiffScore;
    }

    public void setJkRank(int jkRank) {
        mJkRank = jkRank;
    }

    public void setMorePropRuleDetailText(String morePropRuleDetailText) {
        this.morePropRuleDetailText = morePropRuleDetailText;
    }

    public void setMorePropRuleUrl(String morePropRuleUrl) {
        this.morePropRuleUrl = morePropRuleUrl;
    }

    public void setOldTotalScore(int oldTotalScore) {
        this.mOldTotalScore = oldTotalScore;
    }

    public void setPropCnt(int propCnt) {
        this.mPropCnt = propCnt;
    }

    public void setPropGuideImage(String propGuideImage) {
        this.mPropGuideImage = propGuideImage;
    }

    public void setPropId(long propId) {
        this.mPropId = propId;
    }

    public void setPropName(String propName) {
        this.mPropName = propName;
    }

    public void setPropScore(int propScore) {
        this.mPropScore = propScore;
    }

    public void setQipuCircleId(long qipuCircleId) {
        this.mQipuCircleId = qipuCircleId;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public void setRemainCount(int remainCount) {
        this.mRemainCount = remainCount;
    }

    public void setSendCount(int sendCount) {
        this.mSendCount = sendCount;
    }

    public void setSendStatus(int sendStatus) {
        this.mSendStatus = sendStatus;
    }

    public void setStarName(String starName) {
        this.mStarName = starName;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUserCountributeScore(long userCountributeScore) {
        this.mUserCountributeScore = userCountributeScore;
    }

    public void setWeekContriH5Url(String weekContriH5Url) {
        this.mWeekContriH5Url = weekContriH5Url;
    }

    public void setmAppDownloadLink(String appDownloadLink) {
        this.mAppDownloadLink = appDownloadLink;
    }

    public void setmAppHasMoreProps(int appHasMoreProps) {
        this.mAppHasMoreProps = appHasMoreProps;
    }

    public void setmHighLightText(String highLightText) {
        this.mHighLightText = highLightText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes follow the field declaration order exactly, mixing longs, ints, strings and
        // bytes. The constructor below mirrors this order value for value.
        dest.writeLong(mPropId);
        dest.writeInt(mPropCnt);
        dest.writeInt(mPropScore);
        dest.writeString(mPropName);
        dest.writeInt(mEffectStage);
        dest.writeInt(mOldTotalScore);
        dest.writeLong(mUserCountributeScore);
        dest.writeString(mIconUrl);
        dest.writeString(mPropGuideImage);
        dest.writeString(mStarName);
        dest.writeString(mHitTopText);
        dest.writeLong(mQipuCircleId);
        dest.writeInt(mType);
        dest.writeLong(mCurrentTimeStamp);
        dest.writeInt(mHasNewRule);
        dest.writeInt(mSendStatus);
        dest.writeInt(mRemainCount);
        dest.writeInt(mSendCount);
        dest.writeString(mWeekContriH5Url);
        dest.writeInt(mDiffScore);
        dest.writeInt(mRank);
        dest.writeString(morePropRuleUrl);
        dest.writeString(morePropRuleDetailText);
        // Booleans are written as bytes because the reader turns them back with a nonzero test.
        dest.writeByte((byte)(mIsJkCircle ? 1 : 0));
        dest.writeByte((byte)(mIsJk100 ? 1 : 0));
        dest.writeInt(mJkRank);
        dest.writeLong(mJkDiffScore);
        dest.writeString(mHighLightText);
        dest.writeInt(mAppHasMoreProps);
        dest.writeString(mAppDownloadLink);
        dest.writeString(mToken);
    }

    /**
     * Field initializers still run before this body, and each read then overwrites them. For
     * example, mEffectStage is 1 only until readInt replaces it with the sent value.
     */
    protected PPSendPropEntity(Parcel in) {
        mPropId = in.readLong();
        mPropCnt = in.readInt();
        mPropScore = in.readInt();
        mPropName = in.readString();
        mEffectStage = in.readInt();
        mOldTotalScore = in.readInt();
        mUserCountributeScore = in.readLong();
        mIconUrl = in.readString();
        mPropGuideImage = in.readString();
        mStarName = in.readString();
        mHitTopText = in.readString();
        mQipuCircleId = in.readLong();
        mType = in.readInt();
        mCurrentTimeStamp = in.readLong();
        mHasNewRule = in.readInt();
        mSendStatus = in.readInt();
        mRemainCount = in.readInt();
        mSendCount = in.readInt();
        mWeekContriH5Url = in.readString();
        mDiffScore = in.readInt();
        mRank = in.readInt();
        morePropRuleUrl = in.readString();
        morePropRuleDetailText = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for each flag.
        mIsJkCircle = in.readByte() != 0;
        mIsJk100 = in.readByte() != 0;
        mJkRank = in.readInt();
        mJkDiffScore = in.readLong();
        mHighLightText = in.readString();
        mAppHasMoreProps = in.readInt();
        mAppDownloadLink = in.readString();
        mToken = in.readString();
    }

    /**
     * PPPropResult's Parcel constructor reads its payload through readParcelable, which rebuilds
     * the entity with this creator.
     */
    public static final Creator<PPSendPropEntity> CREATOR = new Creator<PPSendPropEntity>() {
        @Override
        public PPSendPropEntity createFromParcel(Parcel in) {
            return new PPSendPropEntity(in);
        }

        @Override
        public PPSendPropEntity[] newArray(int size) {
            return new PPSendPropEntity[size];
        }
    };

    /**
     * Leaves mPropCnt at 0, mEffectStage at 1, mIconUrl at "", the other numbers at 0 and the
     * other strings null, ready for the setters.
     */
    public PPSendPropEntity() {

    }
}
