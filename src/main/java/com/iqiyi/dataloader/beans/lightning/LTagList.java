/*
 * Tag list response with a message, a code and Tag entries whose tagId is a string.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LTagList extends AcgSerializeBean {
    public String msg;
    public String code;
    public List<Tag> data;

    public class Tag {
        public String tagId;
        public String name;
    }
}
