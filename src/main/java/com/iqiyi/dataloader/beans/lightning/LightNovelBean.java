/*
 * Light-novel entry card with book details, a reader version flag, an entry address and a bubble
 * prompt.
 */
package com.iqiyi.dataloader.beans.lightning;

public class LightNovelBean {
    public long bookId;
    public String title;
    public String image;
    public String categoryName;
    public String brief;
    public String author;
    public int authType;// 1:新版阅读，0：旧版阅读
    public String h5Url;//入口地址
    public String prompt;//气泡提醒
}
