/*
 * Kinds of search event carried in SearchEvent.type; no value 1 is declared.
 */
package com.iqiyi.acg.searchcomponent.adapter;

/**
 * 搜索过程中所产生的事件的类型
 */
public @interface SearchType {
    int DEFAULT = 0;
    int RESTORE = 5;
    int SUGGEST = 2;
    int SEARCH = 3;
    int CLEAR_HISTORY = 4;
    int EMPTY = 6;
    int REFRESH_HOT = 7;
}
