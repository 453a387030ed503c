package com.iqiyi.acg.searchcomponent.adapter;

public @interface SearchCategoryBizType {
    /**
     * Values 7 and 13 do not appear.
     */
    int SEARCH_DEFAULT = 0;
    int SEARCH_ALBUM = 1;
    int SEARCH_COMIC = 2;
    int SEARCH_LIGHTNING = 3;
    int SEARCH_MIX = 4;
    int SEARCH_PURE_COMIC_COMMUNITY = 5;
    int SEARCH_PURE_COMIC_MIX = 6;

    int SEARCH_TOPIC = 8;
    int SEARCH_USER = 9;
    int SEARCH_POST = 10;
    int SEARCH_TOPIC_TAG_MIX = 11;
    int SEARCH_TAG = 12;

    /**
     * An alias: cartoon and album share 1, so a switch cannot list both.
     */
    int SEARCH_CARTOON = SEARCH_ALBUM;
}
