/*
 * Holds one program message as an immutable value: all eighteen fields are final and are set only
 * by the private constructor from a Builder, so a changed message means building a new one. The
 * Builder can start from an existing message through copyFrom, take new values through its chained
 * setters and then build. Times are longs and ids are strings, each passed through unchanged. The
 * boss info is held by reference, and since all of BossInfo's fields are final, it cannot change
 * either.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * A live (EPG) program message for the player (EpgLiveDataParser): the message type, the server's
 * verdict (fail type, vrs result, charge, boss info) and the program's episode: channel, tv and vod
 * ids, its start, filler start, end and duration, and whether it is live now. Built once through
 * its Builder.
 */
public class EPGLiveData {
    private final String msgType;
    /**
     * Kept apart from serverTime below; the two are set by separate builder calls, and neither is
     * derived from the other.
     */
    private final long updateServerTime;
    private final String failType;
    private final String vrsResult;
    private final int qd;
    private final int pd;
    private final boolean isCharge;
    private final BossInfo bossInfo;
    private final boolean canReplay;
    private final String channelId;
    private final String tvId;
    private final String vodId;
    private final long serverTime;
    private final long startTime;
    private final long startFillerTime;
    private final long endTime;
    /**
     * Stored as given, not computed from startTime and endTime, so nothing here keeps it equal to
     * their difference; a caller that needs them to agree must set all three.
     */
    private final long liveDuration;
    /**
     * Also set directly, not worked out from the times and serverTime.
     */
    private final boolean isLiving;

    /**
     * Copies the builder field by field, and anything never set arrives as null, 0, 0L or false.
     * For example, a message built with only msgType has a null boss info and isLiving false.
     */
    private EPGLiveData(Builder builder) {
        msgType = builder.msgType;
        updateServerTime = builder.updateServerTime;
        failType = builder.failType;
        vrsResult = builder.vrsResult;
        qd = builder.qd;
        pd = builder.pd;
        isCharge = builder.isCharge;
        bossInfo = builder.bossInfo;
        canReplay = builder.canReplay;
        channelId = builder.channelId;
        tvId = builder.tvId;
        vodId = builder.vodId;
        serverTime = builder.serverTime;
        startTime = builder.startTime;
        startFillerTime = builder.startFillerTime;
        endTime = builder.endTime;
        liveDuration = builder.liveDuration;
        isLiving = builder.isLiving;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getUpdateServerTime() {
        return updateServerTime;
    }

    public String getFailType() {
        return failType;
    }

    public String getVrsResult() {
        return vrsResult;
    }

    public int getQd() {
        return qd;
    }

    public int getPd() {
        return pd;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public BossInfo getBossInfo() {
        return bossInfo;
    }

    public boolean canReplay() {
        return canReplay;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTvId() {
        return tvId;
    }

    public String getVodId() {
        return vodId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartFillerTime() {
        return startFillerTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLiveDuration() {
        return liveDuration;
    }

    public boolean isLiving() {
        return isLiving;
    }

    @Override
    public String toString() {
        return "EPGLiveData{" + "msgType=" + msgType + ", " + "updateServerTime=" + updateServerTime + ", " + "failType=" + failType + ", " + "vrsResult=" + vrsResult + ", " + "qd=" + qd + ", " + "pd=" + pd + ", " + "isCharge=" + isCharge + ", " + "bossInfo=" + bossInfo + ", " + "canReplay=" + canReplay + ", " + "channelId=" + channelId + ", " + "tvId=" + tvId + ", " + "vodId=" + vodId + ", " + "serverTime=" + serverTime + ", " + "startTime=" + startTime + ", " + "startFillerTime=" + startFillerTime + ", " + "endTime=" + endTime + ", " + "liveDuration=" + liveDuration + ", " + "isLiving=" + isLiving + "}";
    }

    /**
     * A mutable helper. Its setters return the builder for chaining and overwrite any earlier
     * value, including values taken in by copyFrom.
     */
    public static class Builder {
        private String msgType;
        private long updateServerTime;
        private String failType;
        private String vrsResult;
        private int qd;
        private int pd;
        private boolean isCharge;
        private BossInfo bossInfo;
        private boolean canReplay;
        private String channelId;
        private String tvId;
        private String vodId;
        private long serverTime;
        private long startTime;
        private long startFillerTime;
        private long endTime;
        private long liveDuration;
        private boolean isLiving;

        /** Starts from all the values of an existing program. */
        public Builder copyFrom(EPGLiveData data) {
            // A null source leaves the builder as it is and still returns it, so
            // copyFrom(old).isLiving(true).build() works when old is null and builds from only the
            // values set so far.
            if (data == null) {
                return this;
            }
            // Goes through the getters rather than the fields. Every value is overwritten, so any
            // setter called before copyFrom is lost, and changes belong after it. The boss info is
            // shared with the source, not copied.
            msgType = data.getMsgType();
            updateServerTime = data.getUpdateServerTime();
            failType = data.getFailType();
            vrsResult = data.getVrsResult();
            qd = data.getQd();
            pd = data.getPd();
            isCharge = data.isCharge();
            bossInfo = data.getBossInfo();
            canReplay = data.canReplay();
            channelId = data.getChannelId();
            tvId = data.getTvId();
            vodId = data.getVodId();
            serverTime = data.getServerTime();
            startTime = data.getStartTime();
            startFillerTime = data.getStartFillerTime();
            endTime = data.getEndTime();
            liveDuration = data.getLiveDuration();
            isLiving = data.isLiving();
            return this;
        }

        public Builder msgType(String msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder updateServerTime(long updateServerTime) {
            this.updateServerTime = updateServerTime;
            return this;
        }

        public Builder failType(String failType) {
            this.failType = failType;
            return this;
        }

        public Builder vrsResult(String vrsResult) {
            this.vrsResult = vrsResult;
            return this;
        }

        public Builder qd(int qd) {
            this.qd = qd;
            return this;
        }

        public Builder pd(int pd) {
            this.pd = pd;
            return this;
        }

        public Builder isCharge(boolean isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public Builder bossInfo(BossInfo bossInfo) {
            this.bossInfo = bossInfo;
            return this;
        }

        public Builder canReplay(boolean canReplay) {
            this.canReplay = canReplay;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder vodId(String vodId) {
            this.vodId = vodId;
            return this;
        }

        public Builder serverTime(long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder startFillerTime(long startFillerTime) {
            this.startFillerTime = startFillerTime;
            return this;
        }

        public Builder endTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder liveDuration(long liveDuration) {
            this.liveDuration = liveDuration;
            return this;
        }

        public Builder isLiving(boolean isLiving) {
            this.isLiving = isLiving;
            return this;
        }

        /**
         * Each call builds a new message from the current values, so the same builder can build
         * again after more setter calls without changing the messages it built earlier.
         */
        public EPGLiveData build() {
            return new EPGLiveData(this);
        }
    }
}
