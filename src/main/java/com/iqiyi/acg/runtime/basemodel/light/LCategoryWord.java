/*
 * Serializable word-count filter: a title with lower and upper bounds.
 */
package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LCategoryWord extends AcgSerializeBean {
    public String title;
    public long wordDown;
    public long wordUp;
}
