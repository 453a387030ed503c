/*
 * Groups four lists of title and value label pairs, each null until assigned.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import java.util.List;

/**
 * 漫画分类筛选标签页
 */
public class ClassifyLabelBean {
    public List<ClassifyLabel> categorys;
    public List<ClassifyLabel> order;
    public List<ClassifyLabel> payStatus;
    public List<ClassifyLabel> serializeStatus;

    public static class ClassifyLabel{
        public String title;
        /**
         * Stored as a String, with no parsing here.
         */
        public String value;
    }
}
