/*
 * Category id and name as an AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LCatagory extends AcgSerializeBean {
    public long categoryId;
    public String name;

}
