/*
 * Tag id and name as an AcgSerializeBean, built through its two-field constructor.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LTag extends AcgSerializeBean {
    public long tagId;
    public String name;

    public LTag(long tagId, String name) {
        this.tagId = tagId;
        this.name = name;
    }

}
