/*
 * Holds the settings for one app push notification: push and check types, ids, check URL, an
 * optional AppPushCheckInfo, launch time windows, play duration and two int counters. The Builder
 * from getBuilder() copies its fields straight into a new object in build(). playingId and
 * currentTimeQuantum are not part of the Builder and can only be set through setters. String
 * getters replace null with the empty string, except getPlayingId and getOfflineMsgData.
 */
package org.velreren.video.module.client.exbean;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class AppPushNotificationInfo {

    boolean showDirectly;
    String pushCheckType;
    String pushType;
    String vfmId;
    String actId;
    /**
     * Null only on objects not made by the Builder, because build() always supplies the builder's
     * non-null list.
     */
    ArrayList<LaunchTimeQuantum> launchTimeQuantum;
    String playhistoryType;
    String id;
    long playDuration;
    String pushCheckUrl;
    AppPushCheckInfo checkInfo;
    boolean isDebug;
    String playingId;
    /**
     * Filled from the Builder's time_interval field in build(); like ignoreMsgFrqs, it defaults to
     * 0.
     */
    int time_internal = 0;
    int ignoreMsgFrqs = 0;
    String offlineMsgData;

    /**
     * Starts null and changes only through setCurrentTimeQuantum, so readers must handle null.
     */
    LaunchTimeQuantum currentTimeQuantum = null;

    public static Builder getBuilder() {
        return new Builder();
    }

    public String getActId() {
        return actId == null ? "" : actId;
    }

    public AppPushCheckInfo getCheckInfo() {
        return checkInfo;
    }

    public LaunchTimeQuantum getCurrentTimeQuantum() {
        return currentTimeQuantum;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public int getIgnoreMsgFrqs() {
        return ignoreMsgFrqs;
    }

    /**
     * Returns a fresh empty list when the field is null, so additions to it are lost; otherwise
     * the live list is returned.
     */
    public ArrayList<LaunchTimeQuantum> getLaunchTimeQuantum() {
        return launchTimeQuantum == null ? new ArrayList<>() : launchTimeQuantum;
    }

    public String getOfflineMsgData() {
        return offlineMsgData;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public String getPlayhistoryType() {
        return playhistoryType == null ? "" : playhistoryType;
    }

    public String getPlayingId() {
        return playingId;
    }

    public String getPushCheckType() {
        return pushCheckType == null ? "" : pushCheckType;
    }

    public String getPushCheckUrl() {
        return pushCheckUrl == null ? "" : pushCheckUrl;
    }

    public String getPushType() {
        return pushType == null ? "" : pushType;
    }

    public int getTime_internal() {
        return time_internal;
    }

    public String getVfmId() {
        return vfmId == null ? "" : vfmId;
    }

    /**
     * Compares the raw field, so null gives false. Together with isTopPushType, any value other
     * than exactly "push" or "bubble" (for example "Push") makes both methods return false.
     */
    public boolean isBottomPushType() {
        return "bubble".equals(this.pushType);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isShowDirectly() {
        return showDirectly;
    }

    public boolean isTopPushType() {
        return "push".equals(this.pushType);
    }

    public void setCheckInfo(AppPushCheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setCurrentTimeQuantum(LaunchTimeQuantum currentTimeQuantum) {
        this.currentTimeQuantum = currentTimeQuantum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfflineMsgData(String offlineMsgData) {
        this.offlineMsgData = offlineMsgData;
    }

    public void setPlayhistoryType(String playhistoryType) {
        this.playhistoryType = playhistoryType;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void setShowDirectly(boolean showDirectly) {
        this.showDirectly = showDirectly;
    }

    @Override
    public String toString() {
        return "AppPushNotificationInfo{" +
                "showDirectly=" + showDirectly +
                ", pushCheckType='" + pushCheckType + '\'' +
                ", pushType='" + pushType + '\'' +
                ", vfmId='" + vfmId + '\'' +
                ", actId='" + actId + '\'' +
                ", launchTimeQuantum=" + launchTimeQuantum +
                ", playhistoryType='" + playhistoryType + '\'' +
                ", id='" + id + '\'' +
                ", playDuration=" + playDuration +
                ", pushCheckUrl='" + pushCheckUrl + '\'' +
                ", checkInfo=" + checkInfo +
                ", isDebug=" + isDebug +
                ", playingId='" + playingId + '\'' +
                ", time_internal=" + time_internal +
                ", ignoreMsgFrqs=" + ignoreMsgFrqs +
                ", offlineMsgData=" + offlineMsgData +
                '}';
    }

    public static final class Builder {
        boolean showDirectly;
        String pushCheckType;
        String pushType;
        String vfmId;
        String actId;
        /**
         * Non-null from the start, and the withLaunchTimeQuantum methods change this same list
         * instead of replacing it.
         */
        ArrayList<LaunchTimeQuantum> launchTimeQuantum = new ArrayList<>();
        String playHistoryType;
        String id;
        long playDuration;
        String pushCheckUrl;
        AppPushCheckInfo checkInfo;
        boolean isDebug;
        int time_interval;
        int ignoreMsgFrqs;
        String offlineMsgData;

        private Builder() {
        }

        /**
         * Copies the fields one by one; playingId and currentTimeQuantum are never set here, so
         * they stay null on every built object.
         */
        public AppPushNotificationInfo build() {
            AppPushNotificationInfo notificationInfo = new AppPushNotificationInfo();
            notificationInfo.setCheckInfo(checkInfo);
            notificationInfo.showDirectly = this.showDirectly;
            notificationInfo.pushType = this.pushType;
            // Hands over the builder's own list, so later withLaunchTimeQuantum calls on this
            // builder also change the built object's windows.
            notificationInfo.launchTimeQuantum = this.launchTimeQuantum;
            notificationInfo.id = this.id;
            notificationInfo.vfmId = this.vfmId;
            notificationInfo.pushCheckUrl = this.pushCheckUrl;
            notificationInfo.playDuration = this.playDuration;
            notificationInfo.pushCheckType = this.pushCheckType;
            notificationInfo.playhistoryType = this.playHistoryType;
            notificationInfo.actId = this.actId;
            notificationInfo.isDebug = this.isDebug;
            // The names differ: the builder's time_interval goes into time_internal.
            notificationInfo.time_internal = time_interval;
            notificationInfo.ignoreMsgFrqs = ignoreMsgFrqs;
            notificationInfo.offlineMsgData = offlineMsgData;
            return notificationInfo;
        }

        public Builder withActId(String actId) {
            this.actId = actId;
            return this;
        }

        public Builder withCheckInfo(AppPushCheckInfo checkInfo) {
            this.checkInfo = checkInfo;
            return this;
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withIgnoreMsgFrqs(int ignoreMsgFrqs) {
            this.ignoreMsgFrqs = ignoreMsgFrqs;
            return this;
        }

        public Builder withIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Clears the list and then copies the elements, so the caller's list is not kept and any
         * windows added singly before are discarded. A null argument makes addAll throw
         * NullPointerException after the clear has already emptied the list.
         */
        public Builder withLaunchTimeQuantum(ArrayList<LaunchTimeQuantum> launchTimeQuantum) {
            this.launchTimeQuantum.clear();
            this.launchTimeQuantum.addAll(launchTimeQuantum);
            return this;
        }

        /**
         * Appends one window and keeps the earlier ones; a null argument is stored as an element.
         */
        public Builder withLaunchTimeQuantum(LaunchTimeQuantum launchTimeQuantum) {
            this.launchTimeQuantum.add(launchTimeQuantum);
            return this;
        }

        public Builder withOfflineMsgData(String offlineMsgData) {
            this.offlineMsgData = offlineMsgData;
            return this;
        }

        public Builder withPlayDuration(long playDuration) {
            this.playDuration = playDuration;
            return this;
        }

        public Builder withPlayhistoryType(String playHistoryType) {
            this.playHistoryType = playHistoryType;
            return this;
        }

        public Builder withPushCheckType(String pushCheckType) {
            this.pushCheckType = pushCheckType;
            return this;
        }

        public Builder withPushCheckUrl(String pushCheckUrl) {
            this.pushCheckUrl = pushCheckUrl;
            return this;
        }

        public Builder withPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder withShowDirectly(boolean showDirectly) {
            this.showDirectly = showDirectly;
            return this;
        }

        public Builder withTimeInterval(int time_interval) {
            this.time_interval = time_interval;
            return this;
        }

        public Builder withVfmId(String vfmId) {
            this.vfmId = vfmId;
            return this;
        }
    }

    /**
     * One launch time window; the constructor does not check that beginTime is not after endTime.
     * The isShow flag starts false and only setShow changes it.
     */
    public static class LaunchTimeQuantum {
        long beginTime;
        long endTime;
        boolean isShow = false;

        public LaunchTimeQuantum(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        @NonNull
        @Override
        public String toString() {
            // Leaves out the isShow flag.
            return " [beginTime: " + beginTime + "; endTime: " + endTime + "]";
        }
    }
}
