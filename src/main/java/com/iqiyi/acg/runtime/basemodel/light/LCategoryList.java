/*
 * Serializable page of LBook elements together with a total count.
 */
package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LCategoryList extends AcgSerializeBean{
    public int total;
    public List<LBook> elements;
}
