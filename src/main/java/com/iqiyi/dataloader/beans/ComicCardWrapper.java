/*
 * Tags a card item with a view type for a card list.
 */
package com.iqiyi.dataloader.beans;

public class ComicCardWrapper {

    /**
     * Banner and footer use negative values; 0 to 3 are card header and footer kinds; 4 to 8 are
     * content layouts named by their numbers.
     */
    public static final int CARD_TYPE_BANNER = -2;
    public static final int CARD_TYPE_FOOTER = -1;
    public static final int CARD_TYPE_CARD_HEADER_TASK = 0;
    public static final int CARD_TYPE_CARD_HEADER_COUNT_DOWN = 1;
    public static final int CARD_TYPE_CARD_HEADER_NORMAL = 2;
    public static final int CARD_TYPE_CARD_FOOTER = 3;
    public static final int CARD_TYPE_CONTENT_1_1 = 4;
    public static final int CARD_TYPE_CONTENT_2_2 = 5;
    public static final int CARD_TYPE_CONTENT_2_3 = 6;
    public static final int CARD_TYPE_CONTENT_5_1 = 7;
    public static final int CARD_TYPE_CONTENT_1_7_7 = 8;

    public int type;
}
