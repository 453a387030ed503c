/*
 * Result category codes; the first three match SearchCategoryBizType, but pure comic community
 * differs.
 */
package com.iqiyi.acg.searchcomponent.adapter;

public @interface SearchResultBizType {
    int SEARCH_CARTOON = 1;
    int SEARCH_COMIC = 2;
    int SEARCH_LIGHTNING = 3;
    int SEARCH_PURE_COMIC_COMMUNITY = 4;
}
