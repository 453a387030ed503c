/*
 * Response wrapper whose data holds label lists for four filter groups: serialization status, pay
 * status, order and category.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicClassifyLabels {
    public String code;
    public String msg;
    public DataBean data;

    public class DataBean {
        public List<ClassifyLabel> serializeStatus;
        public List<ClassifyLabel> payStatus;
        public List<ClassifyLabel> order;
        public List<ClassifyLabel> categorys;
    }
}
