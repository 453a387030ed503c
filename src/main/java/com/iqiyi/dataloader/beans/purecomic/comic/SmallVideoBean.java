/*
 * Models a batch of short-video feed entries as plain serializable data: the outer object holds a
 * list of FeedsBean entries plus a single isEnd flag, and each entry nests one UserBean and one
 * VideoInfoBean. No method computes anything; every getter returns the stored field and every
 * setter overwrites it, so callers fill the tree through setters and then read it back. All four
 * classes implement Serializable, so a whole instance can go through Java serialization as long as
 * the list and the nested objects put in it are serializable too.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import java.io.Serializable;
import java.util.List;

/**
 * 小视频实体类
 */
public class SmallVideoBean implements Serializable {


    /**
     * Starts false, since a boolean field defaults to false, and stays so until setIsEnd is
     * called.
     */
    private boolean isEnd;
    /**
     * Null until setFeeds runs; the getter hands back this same list reference, so edits made
     * through it change this object.
     */
    private List<FeedsBean> feeds;

    public List<FeedsBean> getFeeds() {
        return feeds;
    }

    /**
     * The doubled prefix gives JavaBeans introspection a property named isEnd, matching setIsEnd,
     * rather than one named end.
     */
    public boolean isIsEnd() {
        return isEnd;
    }

    public void setFeeds(List<FeedsBean> feeds) {
        this.feeds = feeds;
    }

    public void setIsEnd(boolean end) {
        isEnd = end;
    }

    /**
     * One feed entry; it implements Serializable because Java serialization walks into every
     * non-transient field, and this class is the element type of the feeds list.
     */
    public static class FeedsBean implements Serializable {

        private int comment_count;

        private String description;

        private long first_online_time;

        private int hot_score;

        private long id;

        private String image_url;

        private long last_update_time;

        private int play_count;

        private int status;

        private String title;

        private String uploader_id;

        /**
         * Must be a UserBean, which is itself Serializable, or null; serializing an entry also
         * writes this nested object.
         */
        private UserBean user;

        /**
         * Like user, a nested Serializable object that is written along with the entry, or null
         * when unset.
         */
        private VideoInfoBean video_info;

        public int getComment_count() {
            return comment_count;
        }

        public String getDescription() {
            return description;
        }

        public long getFirst_online_time() {
            return first_online_time;
        }

        public int getHot_score() {
            return hot_score;
        }

        public long getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public int getPlay_count() {
            return play_count;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUploader_id() {
            return uploader_id;
        }

        public UserBean getUser() {
            return user;
        }

        public VideoInfoBean getVideo_info() {
            return video_info;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFirst_online_time(long first_online_time) {
            this.first_online_time = first_online_time;
        }

        public void setHot_score(int hot_score) {
            this.hot_score = hot_score;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }

        public void setPlay_count(int play_count) {
            this.play_count = play_count;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUploader_id(String uploader_id) {
            this.uploader_id = uploader_id;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public void setVideo_info(VideoInfoBean video_info) {
            this.video_info = video_info;
        }

        @Override
        public String toString() {
            // Lists fields in a different order from their declaration; null strings print as
            // null, and user and video_info contribute their own toString output, so the text
            // nests, e.g. user=UserBean{uid=...}.
            return "FeedsBean{" +
                    "comment_count=" + comment_count +
                    ", hot_score=" + hot_score +
                    ", uploader_id='" + uploader_id + '\'' +
                    ", first_online_time=" + first_online_time +
                    ", image_url='" + image_url + '\'' +
                    ", description='" + description + '\'' +
                    ", play_count=" + play_count +
                    ", title='" + title + '\'' +
                    ", last_update_time=" + last_update_time +
                    ", id=" + id +
                    ", user=" + user +
                    ", video_info=" + video_info +
                    ", status=" + status +
                    '}';
        }

        /**
         * Per-video playback attributes; every field keeps its Java default (0, false or null)
         * until a setter assigns it.
         */
        public static class VideoInfoBean implements Serializable {

            private int duration_seconds;

            private boolean is_3d;

            private boolean is_dolby;

            private String max_resolution;

            private int play_mode;

            public int getDuration_seconds() {
                return duration_seconds;
            }

            public String getMax_resolution() {
                return max_resolution;
            }

            public int getPlay_mode() {
                return play_mode;
            }

            /**
             * Named isIs_3d so JavaBeans introspection sees a boolean property is_3d; isIs_dolby
             * follows the same pattern.
             */
            public boolean isIs_3d() {
                return is_3d;
            }

            public boolean isIs_dolby() {
                return is_dolby;
            }

            public void setDuration_seconds(int duration_seconds) {
                this.duration_seconds = duration_seconds;
            }

            public void setIs_3d(boolean is_3d) {
                this.is_3d = is_3d;
            }

            public void setIs_dolby(boolean is_dolby) {
                this.is_dolby = is_dolby;
            }

            public void setMax_resolution(String max_resolution) {
                this.max_resolution = max_resolution;
            }

            public void setPlay_mode(int play_mode) {
                this.play_mode = play_mode;
            }

            @Override
            public String toString() {
                // Quotes only max_resolution, the single String field, so a null resolution prints
                // as max_resolution='null'.
                return "VideoInfoBean{" +
                        "duration_seconds=" + duration_seconds +
                        ", is_dolby=" + is_dolby +
                        ", play_mode=" + play_mode +
                        ", is_3d=" + is_3d +
                        ", max_resolution='" + max_resolution + '\'' +
                        '}';
            }
        }

        /**
         * Profile attached to a feed entry through its user field; it holds no link back to its
         * FeedsBean, so serialization does not loop.
         */
        public static class UserBean implements Serializable {

            private int gender;

            private String icon;

            private String nickname;

            private String self_intro;

            private String uid;

            public int getGender() {
                return gender;
            }

            public String getIcon() {
                return icon;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSelf_intro() {
                return self_intro;
            }

            public String getUid() {
                return uid;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setSelf_intro(String self_intro) {
                this.self_intro = self_intro;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            @Override
            public String toString() {
                // String fields are wrapped in single quotes while gender is printed bare, e.g.
                // gender=0 for an entry whose gender was never set.
                return "UserBean{" +
                        "uid='" + uid + '\'' +
                        ", gender=" + gender +
                        ", self_intro='" + self_intro + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", icon='" + icon + '\'' +
                        '}';
            }
        }
    }
}
