package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * Answer of the deletion of a flat comment: the response code ("A00000" on success, "B00001" when
 * the comment is gone already), its message, and the deleted comment (FlatDeleteCommentBean's
 * fields: its id, parent and the parent's comment total after the deletion).
 */
public class FlatDeleteCommentModel extends AcgSerializeBean {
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

    public static class DataBean extends FlatDeleteCommentBean {
    }
}
