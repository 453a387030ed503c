/*
 * Plain field holder with no constructor, so every int starts at 0 and every String at null until
 * the caller assigns it.
 */
package com.iqiyi.dataloader.beans.community;

public class LongFeedRequestItem {
    public int height;
    public int width;

    public int dynamic;

    public int itemType;

    public int index;

    public String text;
    public String swiftUrl;
    public String fileId;
    public String httpInnerUrl;
    public String httpOuterUrl;
    public String name;
    public int formatType;
}
