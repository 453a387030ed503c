/*
 * Plain data holder with public fields and a nested message object, filled and read directly by
 * other code. Each class's toString builds a text dump of all its fields, wrapping string fields
 * in single quotes.
 */
package com.iqiyi.acg.push.bean;

public class ACGPushData {
    public int at;

    public String av;

    public int dtm;

    public int et;

    public int fst;

    public int ft;
    public String loc;
    public MessageBean message;
    public int np;
    public int pos;
    public int sat;
    public String source;
    public int style;
    public String verCon;

    @Override
    public String toString() {
        // Concatenates every field in declaration order; the nested message prints through its own
        // toString, and a null message or null string prints as "null".
        return "ACGPushData{" +
                "at=" + at +
                ", av='" + av + '\'' +
                ", dtm=" + dtm +
                ", et=" + et +
                ", fst=" + fst +
                ", ft=" + ft +
                ", loc='" + loc + '\'' +
                ", message=" + message +
                ", np=" + np +
                ", pos=" + pos +
                ", sat=" + sat +
                ", source='" + source + '\'' +
                ", style=" + style +
                ", verCon='" + verCon + '\'' +
                '}';
    }

    /**
     * Static nested type, so it can be created without an outer ACGPushData instance; its id is a
     * long, while the counter-like fields are ints.
     */
    public static class MessageBean {
        public int badge;
        public String content;
        public String content_cf;
        public String exinfo;
        public long id;
        public String title;
        public String title_cf;

        @Override
        public String toString() {
            return "MessageBean{" +
                    "badge=" + badge +
                    ", content='" + content + '\'' +
                    ", content_cf='" + content_cf + '\'' +
                    ", exinfo='" + exinfo + '\'' +
                    ", id=" + id +
                    ", title='" + title + '\'' +
                    ", title_cf='" + title_cf + '\'' +
                    '}';
        }
    }
}
