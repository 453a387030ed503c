/*
 * One catalog list row, holding a volume or a chapter tagged by type.
 */
package com.iqiyi.dataloader.beans.lightning;

public class CatalogItem {
    public static final int TYPE_VOLUME = 0;
    public static final int TYPE_CHAPTER = 1;
    public Volume volume;
    public Chapter chapter;
    public int type;
}
