/*
 * Wraps a list of watch-time records, where each VideoPlayerBean pairs an album id and an episode
 * id with a time value.
 */
package com.iqiyi.acg.videocomponent.model;

import java.util.List;

/**
 * 获取观看时长的实体类
 */
public class VideoPlayTimeModel {

    /**
     * Null until setVideoPlayerBeanList is called; the same list reference is stored and returned.
     */
    private List<VideoPlayerBean> mVideoPlayerBeanList;

    public List<VideoPlayerBean> getVideoPlayerBeanList() {
        return mVideoPlayerBeanList;
    }

    public void setVideoPlayerBeanList(List<VideoPlayerBean> videoPlayerBeanList) {
        mVideoPlayerBeanList = videoPlayerBeanList;
    }

    public static class VideoPlayerBean {
        /**
         * The fields are package-private, so classes in this package can read them without the
         * getters; time defaults to 0 and the ids to null.
         */
        String albumId;
        long time;
        String tvId;

        public String getAlbumId() {
            return albumId;
        }

        public long getTime() {
            return time;
        }

        public String getTvId() {
            return tvId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTvId(String tvId) {
            this.tvId = tvId;
        }
    }
}
