/*
 * Kinds of rows in the search list. SearchAdapter uses these values as view types, so each must
 * stay distinct. Values 14 to 17 are declared after 18 to 25. DEFAULT, -1, is what
 * SearchTypeMapper returns for unmapped categories.
 */
package com.iqiyi.acg.searchcomponent.adapter;

/**
 * 搜索列表中所有可能出现的Item类型
 */
public @interface SearchItemModelType {
    int HISTORY = 0;
    int HOT = 1;
    int SUGGEST = 2;
    int RESULT_COMIC = 3;
    int RESULT_CARTOON = 4;
    int RESULT_LIGHTNING = 5;
    int RESULT_EMPTY = 6;
    int RESULT_LOADING = 7;
    int SUGGEST_EMPTY = 8;
    int RESULT_END = 9;
    int DIVIDER_BLOCK = 10;
    int DIVIDER_ITEM = 11;
    int BLOCK_HEADER = 12;
    int RESULT_PURE_COMIC_COMMUNITY = 13;

    int RESULT_ALBUM_BLOCK = 18;
    int RESULT_USER_BLOCK = 19;
    int RESULT_TOPIC_BLOCK = 20;
    int RESULT_POST_BLOCK = 21;
    int RESULT_POST_SUBTYPE_FEED_VIDEO = 22;
    int RESULT_TAG = 23;
    int RESULT_TAG_BLOCK = 24;
    int RESULT_BLOCK_HEADER_POST_INFO = 25;

    int RESULT_ALBUM = 14;
    int RESULT_USER = 15;
    int RESULT_TOPIC = 16;
    int RESULT_POST = 17;

    int DEFAULT = -1;
}
