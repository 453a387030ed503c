/*
 * The outer class only groups nested types. MyMessageData is a response envelope of a code, a
 * message and one page of notifications, and its DataBean gives a count, a remaining number and
 * the sorts list. Each SortsBean is one notification with sender details, content, feed and wall
 * ids, several flags and an optional nested ShareFeedBean. There is no logic beyond getters and
 * setters. Every nested type is static, so each can be created without an outer instance.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class MessageCenterData {

    /**
     * The getters return stored references. getData is null when no data was set, so callers need
     * a null check before calling getSorts.
     */
    public static class MyMessageData {

        private String code;
        private DataBean data;
        private String msg;

        public String getCode() {
            return code;
        }

        public DataBean getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * count, remaining and sorts are set independently, and nothing here ties count or
         * remaining to sorts.size().
         */
        public static class DataBean {

            private int count;
            private int remaining;
            /**
             * getSorts returns the stored list itself, so edits through it change this page; it is
             * null until set.
             */
            private List<SortsBean> sorts;

            public int getCount() {
                return count;
            }

            public int getRemaining() {
                return remaining;
            }

            public List<SortsBean> getSorts() {
                return sorts;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setRemaining(int remaining) {
                this.remaining = remaining;
            }

            public void setSorts(List<SortsBean> sorts) {
                this.sorts = sorts;
            }

            /**
             * SortsBean mixes public and private fields. userlevel, monthlyMember, isFromComm and
             * userComicType are public and also have accessors, so their values can change by
             * either route.
             */
            public static class SortsBean {
                public int userlevel;

                public boolean monthlyMember;

                /**
                 * The field is named isFromComm but its accessors are isFromComm and setFromComm.
                 * JavaBeans introspection therefore sees a property called fromComm, while
                 * field-based mapping uses isFromComm.
                 */
                public boolean isFromComm;
                public int userComicType;

                /**
                 * For the private booleans isAuthor, isOfficial and isMember, the getter keeps the
                 * field name and the setter drops the is prefix, as in setAuthor. Bean
                 * introspection therefore reports the properties author, official and member, not
                 * the field names.
                 */
                private boolean isAuthor;
                private boolean isOfficial;
                private boolean isMember;
                private String content;
                private long contentId;
                private int extendType;
                private long feedId;
                private String icon;
                /**
                 * isVip is an int, unlike the boolean isMember, and this class gives its values no
                 * meaning.
                 */
                private int isVip;
                private int notifyType;
                private int sourceType;
                private int status;
                /**
                 * shareFeed is null unless set. Its type repeats nine of SortsBean's own field
                 * names as a nested object that holds its own values, so the two sets can differ.
                 */
                private ShareFeedBean shareFeed;
                /**
                 * time is a long stored unchanged, and no unit conversion happens here.
                 */
                private long time;
                private String txt;
                /**
                 * txtOnly is an int rather than a boolean, and its values are not interpreted in
                 * this class.
                 */
                private int txtOnly;
                private long uid;
                private String url;
                private long wallId;
                private int wallType;

                /**
                 * name is declared apart from the other fields but is stored and read the same
                 * way.
                 */
                private String name;

                public boolean isAuthor() {
                    return isAuthor;
                }

                /**
                 * The assignment needs no this. prefix because the parameter is named author and
                 * does not shadow the field isAuthor.
                 */
                public void setAuthor(boolean author) {
                    isAuthor = author;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isFromComm() {
                    return isFromComm;
                }

                /**
                 * The parameter fromComm differs from the field isFromComm, so the plain
                 * assignment reaches the field.
                 */
                public void setFromComm(boolean fromComm) {
                    isFromComm = fromComm;
                }

                public int getUserComicType() {
                    return userComicType;
                }

                public void setUserComicType(int userComicType) {
                    this.userComicType = userComicType;
                }

                public boolean isMonthlyMember() {
                    return monthlyMember;
                }

                public void setMonthlyMember(boolean monthlyMember) {
                    this.monthlyMember = monthlyMember;
                }

                public int getUserlevel() {
                    return userlevel;
                }

                public void setUserlevel(int userlevel) {
                    this.userlevel = userlevel;
                }

                public boolean isMember() {
                    return isMember;
                }

                /**
                 * The parameter member does not shadow the field isMember, which is why the bare
                 * assignment works.
                 */
                public void setMember(boolean member) {
                    isMember = member;
                }

                public boolean isOfficial() {
                    return isOfficial;
                }

                public void setOfficial(boolean official) {
                    isOfficial = official;
                }

                public String getContent() {
                    return content;
                }

                public long getContentId() {
                    return contentId;
                }

                public int getExtendType() {
                    return extendType;
                }

                public long getFeedId() {
                    return feedId;
                }

                public String getIcon() {
                    return icon;
                }

                public int getIsVip() {
                    return isVip;
                }

                public int getNotifyType() {
                    return notifyType;
                }

                public int getSourceType() {
                    return sourceType;
                }

                public int getStatus() {
                    return status;
                }

                /**
                 * Returns the nested object itself, so changing it changes this notification.
                 */
                public ShareFeedBean getShareFeed() {
                    return shareFeed;
                }

                public long getTime() {
                    return time;
                }

                public String getTxt() {
                    return txt;
                }

                public int getTxtOnly() {
                    return txtOnly;
                }

                public long getUid() {
                    return uid;
                }

                public String getUrl() {
                    return url;
                }

                public long getWallId() {
                    return wallId;
                }

                public int getWallType() {
                    return wallType;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setContentId(long contentId) {
                    this.contentId = contentId;
                }

                public void setExtendType(int extendType) {
                    this.extendType = extendType;
                }

                public void setFeedId(long feedId) {
                    this.feedId = feedId;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setIsVip(int isVip) {
                    this.isVip = isVip;
                }

                public void setNotifyType(int notifyType) {
                    this.notifyType = notifyType;
                }

                public void setSourceType(int sourceType) {
                    this.sourceType = sourceType;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setShareFeed(ShareFeedBean shareFeed) {
                    this.shareFeed = shareFeed;
                }

                public void setTime(long time) {
                    this.time = time;
                }

                public void setTxt(String txt) {
                    this.txt = txt;
                }

                public void setTxtOnly(int txtOnly) {
                    this.txtOnly = txtOnly;
                }

                public void setUid(long uid) {
                    this.uid = uid;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setWallId(long wallId) {
                    this.wallId = wallId;
                }

                public void setWallType(int wallType) {
                    this.wallType = wallType;
                }


                /**
                 * ShareFeedBean is static, so it can be built without a SortsBean. Its nine fields
                 * have only getters and setters and start at Java's defaults of zero or null.
                 */
                public static class ShareFeedBean {

                    private int extendType;
                    private long feedId;
                    private int sourceType;
                    private int status;
                    private String txt;
                    private int txtOnly;
                    private String url;
                    private long wallId;
                    private int wallType;

                    public int getExtendType() {
                        return extendType;
                    }

                    public long getFeedId() {
                        return feedId;
                    }

                    public int getSourceType() {
                        return sourceType;
                    }

                    public int getStatus() {
                        return status;
                    }

                    public String getTxt() {
                        return txt;
                    }

                    public int getTxtOnly() {
                        return txtOnly;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public long getWallId() {
                        return wallId;
                    }

                    public int getWallType() {
                        return wallType;
                    }

                    public void setExtendType(int extendType) {
                        this.extendType = extendType;
                    }

                    public void setFeedId(long feedId) {
                        this.feedId = feedId;
                    }

                    public void setSourceType(int sourceType) {
                        this.sourceType = sourceType;
                    }

                    public void setStatus(int status) {
                        this.status = status;
                    }

                    public void setTxt(String txt) {
                        this.txt = txt;
                    }

                    public void setTxtOnly(int txtOnly) {
                        this.txtOnly = txtOnly;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public void setWallId(long wallId) {
                        this.wallId = wallId;
                    }

                    public void setWallType(int wallType) {
                        this.wallType = wallType;
                    }
                }
            }
        }
    }


}
