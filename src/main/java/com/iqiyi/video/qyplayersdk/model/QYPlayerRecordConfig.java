/*
 * Wraps one switch, whether the player saves a play record, built through a Builder that can be
 * seeded from an existing config. Equality and hashing depend only on that switch, and the hash is
 * computed lazily and cached.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * 播放记录配置
 */
public class QYPlayerRecordConfig {

    /**
     * Returns a new object on each call, made by the no-arg constructor, so the flag keeps its
     * initialiser value true.
     */
    public static QYPlayerRecordConfig getDefault(){
        return new QYPlayerRecordConfig();
    }

    public static class Builder {
        private boolean isSavePlayerRecord = true;
        public QYPlayerRecordConfig build(){
            return new QYPlayerRecordConfig(this);
        }
        public Builder copyFrom(final QYPlayerRecordConfig config){
            if(config == null){
                return this;
            }
            this.isSavePlayerRecord = config.mIsSavePlayerRecord;
            return this;
        }
        public Builder isSavePlayerRecord(boolean savePlayerRecord) {
            isSavePlayerRecord = savePlayerRecord;
            return this;
        }
    }

    private boolean mIsSavePlayerRecord = true;
    /**
     * Zero means not yet computed; the computed value is never zero, so it is filled on the first
     * call and then reused.
     */
    private volatile int hashCode;

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof also accepts subclasses, and the comparison looks only at the save flag.
        if (o instanceof QYPlayerRecordConfig) {
            final QYPlayerRecordConfig playerRecordConfig = (QYPlayerRecordConfig) o;
            return mIsSavePlayerRecord == playerRecordConfig.mIsSavePlayerRecord;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (hashCode==0){
            int result = 17;
            // Worked result: true gives 31*17+1 = 528, false gives 527.
            result = 31 * result + (mIsSavePlayerRecord ? 1 : 0);
            hashCode = result;
        }
        return hashCode;
    }

    public boolean isSavePlayerRecord() {
        return mIsSavePlayerRecord;
    }

    @Override
    public String toString() {
        return "QYPlayerRecordConfig{" +
                "mIsSavePlayerRecord=" + mIsSavePlayerRecord +
                '}';
    }

    private QYPlayerRecordConfig() {}

    private QYPlayerRecordConfig(final Builder builder) {
        mIsSavePlayerRecord = builder.isSavePlayerRecord;
    }


}
