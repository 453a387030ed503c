/*
 * Holds the discussion topic attached to a video through VideoDetailBean.topic. It carries
 * counters, a title and a list of participating users, each a UsersBean. Both classes extend
 * AcgSerializeBean and consist of plain getters and setters. Their toString methods render the
 * fields on one line, and the topic prints its users through each UsersBean's own toString.
 */
package com.iqiyi.dataloader.beans.video;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class VideoTopicBean extends AcgSerializeBean {

    private long     feeds;         //评论数量
    /**
     * A plain count stored and returned unchanged; nothing here relates it to feeds or
     * participants.
     */
    private long     follows;
    /**
     * The topic id is a long, unlike the String ids used on VideoDetailBean and UsersBean.
     */
    private long     id;
    private long     participants;  //评论用户人数
    private String   title;         //评论标题
    /**
     * Null until setUsers is called, since no list is created here. getUsers returns the stored
     * list itself, so changes to it show up in this bean.
     */
    private List<UsersBean> users;  //评论用户信息

    public long getFeeds() {
        return feeds;
    }

    public long getFollows() {
        return follows;
    }

    public long getId() {
        return id;
    }

    public long getParticipants() {
        return participants;
    }

    public String getTitle() {
        return title;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setFeeds(long feeds) {
        this.feeds = feeds;
    }

    public void setFollows(long follows) {
        this.follows = follows;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParticipants(long participants) {
        this.participants = participants;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "VideoTopicBean{" +
                "feeds=" + feeds +
                ", follows=" + follows +
                ", id=" + id +
                ", participants=" + participants +
                ", title='" + title + '\'' +
                ", users=" + users +
                '}';
    }

    /**
     * One user shown under the topic; uid is kept as a String while the topic id is a long.
     */
    public static class UsersBean extends AcgSerializeBean{
        private String icon;
        private String nickname;
        private String uid;

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            // Quotes each string field, so an unset nickname prints as nickname='null'.
            return "UsersBean{" +
                    "icon='" + icon + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }
}
