package com.iqiyi.dataloader.beans.purecomic.comic;

/**
 * One danmaku of an episode as the paged danmaku list returns it (v1/comic/danmaku/listByPage),
 * shown as a comment row: its text, like count, creation time (epoch millis, given to the
 * relative-time formatters as it is) and the profile of its author, which may be absent.
 */
public class DanmakuEntity {
    private String id;
    private String content;
    private int likes;
    private long createAt;
    private String comicId;
    private String episodeId;
    private AuthorProfile authorProfile;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getLikes() {
        return likes;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getComicId() {
        return comicId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public AuthorProfile getAuthorProfile() {
        return authorProfile;
    }

    /** The author of a danmaku: avatar URL and nickname. */
    public static class AuthorProfile {
        private String uid;
        private String icon;
        private String nickname;

        public String getUid() {
            return uid;
        }

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
