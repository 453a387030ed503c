/*
 * Serializable filter options for a category listing: lists of named options with counts for
 * payment, category, order, serialization and group, plus word-count ranges.
 */
package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

public class LCategoryLabel extends AcgSerializeBean {
    public List<LabelOption> payStatus;
    public List<LabelOption> categorys;
    public List<LabelOption> order;
    public List<LCategoryWord> words;
    public List<LabelOption> serializeStatus;
    public List<LabelOption> suitableGroup;

    /**
     * Non-static inner class, so each option holds a reference to its enclosing LCategoryLabel,
     * and serializing an option also serializes that label.
     */
    public class LabelOption implements Serializable {
        public String name;
        public long count;
    }
}
