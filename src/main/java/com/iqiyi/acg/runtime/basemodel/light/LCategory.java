/*
 * Serializable category record: a numeric id plus display name.
 */
package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LCategory extends AcgSerializeBean {
    public long   categoryId;
    public String name;
}
