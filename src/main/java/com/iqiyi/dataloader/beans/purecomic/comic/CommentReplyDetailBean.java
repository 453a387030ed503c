/*
 * Carries one reply-detail response: counters, a user icon string, a picture flag, a nested pair
 * of permission flags and a list of comment beans. Every field starts at its Java default (false,
 * 0 or null) and changes only through its setter. No setter validates its input, and each getter
 * returns the stored reference as it is.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import java.util.List;

public class CommentReplyDetailBean {
    private boolean disablePublishPicture;
    private String userCheckIcon;
    private int remaining;
    private int upremaining;
    /**
     * Null until setCloudControl runs. The getter does not create a default CloudControlBean, so a
     * reader must check for null before reading its flags.
     */
    private CloudControlBean cloudControl;
    private int count;
    private int totalCount;
    /**
     * Stored by reference exactly as given to setComments; toString reads only its size.
     */
    private List<CommentEntity.CommentsBean> comments;

    public CloudControlBean getCloudControl() {
        return cloudControl;
    }

    public List<CommentEntity.CommentsBean> getComments() {
        return comments;
    }

    public int getCount() {
        return count;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUpremaining() {
        return upremaining;
    }

    public String getUserCheckIcon() {
        return userCheckIcon;
    }

    public boolean isDisablePublishPicture() {
        return disablePublishPicture;
    }

    public void setCloudControl(CloudControlBean cloudControl) {
        this.cloudControl = cloudControl;
    }

    public void setComments(List<CommentEntity.CommentsBean> comments) {
        this.comments = comments;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisablePublishPicture(boolean disablePublishPicture) {
        this.disablePublishPicture = disablePublishPicture;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUpremaining(int upremaining) {
        this.upremaining = upremaining;
    }

    public void setUserCheckIcon(String userCheckIcon) {
        this.userCheckIcon = userCheckIcon;
    }

    @Override
    public String toString() {
        // Prints the comment count instead of the comments themselves, which keeps the text short:
        // a list of three prints comments=3, an empty list prints comments=0 and a null list
        // prints comments=null.
        return "CommentReplyDetailBean{" +
                "upremaining=" + upremaining +
                ", disablePublishPicture=" + disablePublishPicture +
                ", count=" + count +
                ", cloudControl=" + cloudControl +
                ", userCheckIcon='" + userCheckIcon + '\'' +
                ", totalCount=" + totalCount +
                ", remaining=" + remaining +
                ", comments=" + (comments == null ? null : comments.size()) +
                '}';
    }

    /**
     * Both flags default to false and change only through their setters.
     */
    public static class CloudControlBean {
        private boolean publishCommentAllowed;
        private boolean agreeCommentAllowed;

        public boolean isAgreeCommentAllowed() {
            return agreeCommentAllowed;
        }

        public boolean isPublishCommentAllowed() {
            return publishCommentAllowed;
        }

        public void setAgreeCommentAllowed(boolean agreeCommentAllowed) {
            this.agreeCommentAllowed = agreeCommentAllowed;
        }

        public void setPublishCommentAllowed(boolean publishCommentAllowed) {
            this.publishCommentAllowed = publishCommentAllowed;
        }
    }
}
