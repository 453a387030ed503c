/*
 * Immutable value describing one search event. Its type and bizType are ints constrained by
 * annotations, and it carries an optional text and number. The named factories fix common
 * combinations. clearHistoryEvent uses the default category, while mix, empty, refresh-hot and
 * suggest events use the mix category. Each named factory sets extraNumber to 0. obtainEvent and
 * buildEvent both just call the constructor.
 */
package com.iqiyi.acg.searchcomponent;

import com.iqiyi.acg.searchcomponent.adapter.SearchCategoryBizType;
import com.iqiyi.acg.searchcomponent.adapter.SearchType;

/**
 *
 * 搜索过程中所产生的事件的通用model
 * 形如哪一种类型的（type）、搜索的哪一个区块（bizType）、搜索中产生的事件所涉及的文字数据（extra）、以及一个整型数据（extraNumber）
 */
public class SearchEvent {
    @SearchType
    public final int type;
    @SearchCategoryBizType
    public final int bizType;
    public final String extra;
    public final int extraNumber;

    public SearchEvent(@SearchType int type, @SearchCategoryBizType int bizType, String extra, int extraNumber){
        this.type = type;
        this.bizType = bizType;
        this.extra = extra;
        this.extraNumber = extraNumber;
    }

    public static SearchEvent clearHistoryEvent(){
        return new SearchEvent(SearchType.CLEAR_HISTORY, SearchCategoryBizType.SEARCH_DEFAULT, "", 0);
    }

    public static SearchEvent mixEvent(){
        return new SearchEvent(SearchType.DEFAULT, SearchCategoryBizType.SEARCH_MIX, "", 0);
    }

    public static SearchEvent emptyEvent(){
        return new SearchEvent(SearchType.EMPTY, SearchCategoryBizType.SEARCH_MIX, "", 0);
    }

    @Override
    public String toString() {
        return "SearchEvent{" +
                "type=" + type +
                ", bizType=" + bizType +
                ", extra='" + extra + '\'' +
                ", extraNumber=" + extraNumber +
                '}';
    }

    /**
     * extra carries the source passed in, not an empty string.
     */
    public static SearchEvent refreshHotEvent(String from){
        return new SearchEvent(SearchType.REFRESH_HOT, SearchCategoryBizType.SEARCH_MIX, from, 0);
    }

    /**
     * extra carries the key passed in.
     */
    public static SearchEvent suggestEvent(String key){
        return new SearchEvent(SearchType.SUGGEST, SearchCategoryBizType.SEARCH_MIX, key, 0);
    }

    public static SearchEvent obtainEvent(@SearchType int type, @SearchCategoryBizType int bizType, String extra, int extraNumber){
        return new SearchEvent(type, bizType, extra, extraNumber);
    }

    public static SearchEvent buildEvent(@SearchType int type, @SearchCategoryBizType int bizType, String extra, int extraNumber){
        return new SearchEvent(type, bizType, extra, extraNumber);
    }
}
