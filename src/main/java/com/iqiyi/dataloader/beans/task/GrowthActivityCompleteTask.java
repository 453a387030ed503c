/*
 * Plain holder with no behavior: a top-level code and one DataItem, which carries its own code and
 * message plus a list of name, value and label entries.
 */
package com.iqiyi.dataloader.beans.task;

import java.util.List;

public class GrowthActivityCompleteTask {

    public String code;
    public DataItem data;


    public static class DataItem {

        public String message;
        public String code;
        public List<ExtsItem> exts;


        public static class ExtsItem {

            public String name;
            public String value;
            public String label;

        }
    }
}
