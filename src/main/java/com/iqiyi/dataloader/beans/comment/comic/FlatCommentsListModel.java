package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 * Answer of the flat comment list of an entity (a comic, episode or video): the response code
 * ("A00000" on success), its message and the comments. It is also what the comment cache stores
 * (as JSON) for the entity.
 */
public class FlatCommentsListModel extends AcgSerializeBean {
    private String code;
    private String msg;
    private List<FlatCommentBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FlatCommentBean> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<FlatCommentBean> data) {
        this.data = data;
    }
}
