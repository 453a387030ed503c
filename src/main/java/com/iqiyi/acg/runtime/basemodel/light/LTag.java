/*
 * Serializable tag record: numeric id plus display name.
 */
package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LTag extends AcgSerializeBean {
    public long tagId;
    public String name;
}
