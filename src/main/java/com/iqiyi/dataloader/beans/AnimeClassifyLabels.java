/*
 * Holds the anime classification filters from a response; each group (area, sort type, style,
 * serialize) is a list of title/value labels.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class AnimeClassifyLabels {

    public String code;
    public String msg;
    public DataBean data;

    public class DataBean {
        public List<ClassifyLabel> area;
        public List<ClassifyLabel> sortType;
        public List<ClassifyLabel> style;
        public List<ClassifyLabel> serialize;
    }
}
