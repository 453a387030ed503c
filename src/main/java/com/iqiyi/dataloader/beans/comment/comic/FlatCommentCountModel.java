/*
 * Response envelope with a code, a message and a DataBean holding a comment's total, id, like
 * state and like count. Both classes extend AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FlatCommentCountModel extends AcgSerializeBean{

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

    public static class DataBean extends AcgSerializeBean{

        private long commentTotal;
        private String id;
        private int isLike;
        private long likes;

        public long getCommentTotal() {
            return commentTotal;
        }

        public String getId() {
            return id;
        }

        /**
         * Reports liked only when isLike is exactly 1, while getIsLikeInt returns the raw value.
         * For example, a stored 2 gives false here and 2 from getIsLikeInt.
         */
        public boolean getIsLike() {
            return isLike == 1;
        }

        public int getIsLikeInt() {
            return isLike;
        }

        public long getLikes() {
            return likes;
        }

        public void setCommentTotal(long commentTotal) {
            this.commentTotal = commentTotal;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public void setLikes(long likes) {
            this.likes = likes;
        }

        /**
         * An int overload beside the long one; an int argument such as setCommentTotal(5) selects
         * it and is widened to 5L in the long field.
         */
        public void setCommentTotal(int commentTotal) {
            this.commentTotal = commentTotal;
        }
    }
}
