/*
 * Holds a list of categories, each Category carrying an id and a title, both classes extending
 * AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans.classify;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ClassifyCategoryBean extends AcgSerializeBean {

    public List<Category> categories;

    public static class Category extends AcgSerializeBean {
        public String id;
        public String title;
    }
}
