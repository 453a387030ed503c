/*
 * Holds a named share-page configuration: titles, content, an image, a canShare flag, a type and a
 * business line code. Both classes implement Serializable, so the whole object can be
 * Java-serialized together.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;

public class ShareByH5Bean implements Serializable{
    public String name;
    public int id;
    public PageConfigBean pageConfig;

    public static class PageConfigBean implements Serializable {
        public int id;
        public String title;
        public String shareTitle;
        public String shareContent;
        public String shareImage;
        public boolean canShare;
        public String type;
        public String bizLineCode;

        /**
         * Wraps each string in single quotes, so a null field prints as 'null' and cannot be told
         * apart from the text null.
         */
        @Override
        public String toString() {
            return "PageConfigBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", shareTitle='" + shareTitle + '\'' +
                    ", shareContent='" + shareContent + '\'' +
                    ", shareImage='" + shareImage + '\'' +
                    ", canShare=" + canShare +
                    ", type='" + type + '\'' +
                    ", bizLineCode='" + bizLineCode + '\'' +
                    '}';
        }
    }
}
