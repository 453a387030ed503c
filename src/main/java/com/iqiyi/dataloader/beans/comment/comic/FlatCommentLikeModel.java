package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * Answer of a like or unlike of a flat comment: the response code ("A00000" on success), its
 * message, and the comment's id with its like total after the change.
 */
public class FlatCommentLikeModel extends AcgSerializeBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends AcgSerializeBean {
        private String id;
        private long total;

        public String getId() {
            return id;
        }

        public long getTotal() {
            return total;
        }
    }
}
