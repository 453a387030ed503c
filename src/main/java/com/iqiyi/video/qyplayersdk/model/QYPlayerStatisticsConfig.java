/*
 * Statistics switches for a playback: upload flags, play-time recording, two integer lazy-cat
 * types, and a behaviour-record flag with its tag. Instances come only from the Builder, whose
 * fields the private constructor copies one to one; DEFAULT is one shared instance of the builder
 * defaults. equals compares all eight fields, while hashCode uses a reduced view of them that
 * stays consistent with equals. The hash is cached after its first non-zero computation.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.util.Arrays;

/**
 * 播放统计相关配置
 */
public class QYPlayerStatisticsConfig {

    public static QYPlayerStatisticsConfig getDefault() {
        return DEFAULT;
    }

    public static class Builder {
        private boolean isNeedUploadVV = true;
        private boolean isNeedUploadIR = true;
        private boolean isNeedUploadQiyi = true;
        private boolean isNeedRecordPlayTime = true;
        /**
         * Integer defaults are -1 for the video type and 0 for the branch type; setters store any
         * int without range checks.
         */
        private int lazyCatVideoType = -1;
        private int lazyCatBranchType = 0;
        private boolean needBehaviorRecord = false;
        private String behaviorRecorderTag = "default";

        /**
         * A null tag is accepted here; equals treats two null tags as equal.
         */
        public Builder behaviorRecorderTag(String tag) {
            this.behaviorRecorderTag = tag;
            return this;
        }

        public QYPlayerStatisticsConfig build(){
            return new QYPlayerStatisticsConfig(this);
        }

        /**
         * Copies all eight fields, including the tag reference, so a later build reproduces the
         * source config unless setters change something.
         */
        public Builder copyFrom(final QYPlayerStatisticsConfig config){
            if(config == null){
                return this;
            }
            this.isNeedUploadVV = config.mIsNeedUploadVV;
            this.isNeedUploadIR = config.mIsNeedUploadIR;
            this.isNeedUploadQiyi =  config.mIsNeedUploadQiyi;
            this.lazyCatVideoType = config.mLazyCatVideoType;
            this.lazyCatBranchType = config.mLazyCatBranchType;
            this.isNeedRecordPlayTime = config.mIsNeedRecordPlayTime;
            this.needBehaviorRecord = config.mNeedBehaviorRecord;
            this.behaviorRecorderTag = config.mBehaviorRecorderTag;
            return this;
        }

        public Builder isNeedRecordPlayTime(boolean needRecordPlayTime){
            isNeedRecordPlayTime = needRecordPlayTime;
            return this;
        }

        public Builder isNeedUploadIR(boolean uploadIR) {
            isNeedUploadIR = uploadIR;
            return this;
        }

        public Builder isNeedUploadQiyi(boolean uploadQiyi) {
            isNeedUploadQiyi = uploadQiyi;
            return this;
        }

        public Builder isNeedUploadVV(boolean uploadVV) {
            isNeedUploadVV = uploadVV;
            return this;
        }

        public Builder lazyCatBranchType(int type){
            lazyCatBranchType = type;
            return this;
        }

        public Builder lazyCatVideoType(int type){
            lazyCatVideoType = type;
            return this;
        }

        /**
         * Sets the behaviour-record flag; the method name is spelled differently from the field
         * and getter.
         */
        public Builder needBeahaviroRecord(boolean needBehaviorRecord) {
            this.needBehaviorRecord = needBehaviorRecord;
            return this;
        }
    }

    /**
     * Returned by getDefault on every call, so all callers share this one object.
     */
    private static final QYPlayerStatisticsConfig DEFAULT = new Builder().build();

    private boolean mIsNeedUploadVV = true;
    private boolean mIsNeedUploadIR = true;
    private boolean mIsNeedUploadQiyi =  true;
    private int mLazyCatVideoType = -1;
    private int mLazyCatBranchType = 0;
    private boolean mIsNeedRecordPlayTime = true;
    private boolean mNeedBehaviorRecord = false;
    private String mBehaviorRecorderTag = "default";
    /**
     * Holds the lazily computed hash; zero marks it as not yet computed.
     */
    private volatile int hashCode;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match, so an instance of a subclass never equals an instance of this
        // class.
        if (o == null || QYPlayerStatisticsConfig.class != o.getClass()) return false;
        final QYPlayerStatisticsConfig config = (QYPlayerStatisticsConfig) o;
        // The tag is compared null-safely, so either config's tag may be null.
        return mIsNeedUploadVV == config.mIsNeedUploadVV &&
                mIsNeedUploadIR == config.mIsNeedUploadIR &&
                mIsNeedUploadQiyi == config.mIsNeedUploadQiyi &&
                mIsNeedRecordPlayTime == config.mIsNeedRecordPlayTime &&
                mLazyCatVideoType == config.mLazyCatVideoType &&
                mNeedBehaviorRecord == config.mNeedBehaviorRecord &&
                (mBehaviorRecorderTag == null ? config.mBehaviorRecorderTag == null
                        : mBehaviorRecorderTag.equals(config.mBehaviorRecorderTag)) &&
                mLazyCatBranchType == config.mLazyCatBranchType;
    }


    public String getBehaviorRecorderTag() {
        return mBehaviorRecorderTag;
    }

    public int getLazyCatBranchType() {
        return mLazyCatBranchType;
    }

    public int getLazyCatVideoType() {
        return mLazyCatVideoType;
    }

    @Override
    public int hashCode() {
        if (hashCode==0){
            // Hashes six booleans: the three upload flags, play-time recording, and whether each
            // lazy-cat type equals 1. The tag and behaviour flag are left out. Equal configs
            // therefore always hash alike, but video types -1 and 2 both give false and collide.
            // If Arrays.hashCode ever returned 0, the value would be recomputed on each call.
            hashCode = Arrays.hashCode(new boolean[]{mIsNeedUploadVV, mIsNeedUploadIR, mIsNeedUploadQiyi, mLazyCatVideoType==1, mLazyCatBranchType==1, mIsNeedRecordPlayTime});
        }
        return hashCode;
    }

    public boolean isNeedRecordPlayTime() {
        return mIsNeedRecordPlayTime;
    }

    public boolean isNeedUploadIR() {
        return mIsNeedUploadIR;
    }

    public boolean isNeedUploadQiyi() {
        return mIsNeedUploadQiyi;
    }

    public boolean isNeedUploadVV() {
        return mIsNeedUploadVV;
    }

    public boolean needBehaviorRecord() {
        return mNeedBehaviorRecord;
    }

    @Override
    public String toString() {
        // Leaves out the behaviour-record flag and its tag, so two configs with the same string
        // can still be unequal.
        return "QYPlayerStatisticsConfig{" +
                "mIsNeedUploadVV=" + mIsNeedUploadVV +
                ", mIsNeedUploadIR=" + mIsNeedUploadIR +
                ", mIsNeedUploadQiyi=" + mIsNeedUploadQiyi +
                ", mLazyCatVideoType=" + mLazyCatVideoType +
                ", mLazyCatBranchType=" + mLazyCatBranchType +
                ", mIsNeedRecordPlayTime=" + mIsNeedRecordPlayTime +
                '}';
    }

    /**
     * Private, so every instance comes from Builder.build and copies its eight values as they were
     * at build time.
     */
    private QYPlayerStatisticsConfig(final Builder builder) {
        mIsNeedUploadVV = builder.isNeedUploadVV;
        mIsNeedUploadIR = builder.isNeedUploadIR;
        mIsNeedUploadQiyi = builder.isNeedUploadQiyi;
        mLazyCatVideoType = builder.lazyCatVideoType;
        mLazyCatBranchType = builder.lazyCatBranchType;
        mIsNeedRecordPlayTime = builder.isNeedRecordPlayTime;
        mNeedBehaviorRecord = builder.needBehaviorRecord;
        mBehaviorRecorderTag = builder.behaviorRecorderTag;
    }

}
