/*
 * Holds the home page operation configuration: a default search word read from the
 * "default_search_word" JSON key, a list of tab items and a list of header items. Each nested
 * class defines its own field-by-field equality, and the outer equals chains them through
 * List.equals. Two configurations therefore match only when the search word matches and both lists
 * match element by element, in order.
 */
package com.iqiyi.acg.comichome.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.List;

public class HomeOperationBean {
    @SerializedName("default_search_word")
    public String defaultSearchWord;

    public List<TabItem> tabItems;
    public List<HeadItem> headItems;

    /**
     * One header entry, with light and dark icon addresses, a title and a click event.
     */
    public static class HeadItem{
        public String lightIconUrl;
        public String darkIconUrl;
        public String title;
        public ClickEventBean clickEvent;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || HeadItem.class != o.getClass()) return false;
            HeadItem headItem = (HeadItem) o;
            // A null click event matches only another null click event. Together with the next
            // condition, two nulls pass and a non-null event is compared by its own equals.
            if (clickEvent == null && headItem.clickEvent != null) {
                return false;
            }
            return !(clickEvent != null && !clickEvent.equals(headItem.clickEvent)) && TextUtils.equals(darkIconUrl, headItem.darkIconUrl) &&
                    TextUtils.equals(lightIconUrl, headItem.lightIconUrl) &&
                    TextUtils.equals(title, headItem.title);
        }
    }

    public static class TabItem{
        public String id;
        public String title;
        public int type;

        public String h5Url;


        @Override
        public String toString() {
            return "TabItem{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    ", h5Url='" + h5Url + '\'' +
                    '}';
        }

        /**
         * Compares type numerically and the three strings with TextUtils.equals, so two null ids
         * count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || TabItem.class != o.getClass()) return false;
            TabItem tabItem = (TabItem) o;
            return type == tabItem.type &&
                    TextUtils.equals(id, tabItem.id) &&
                    TextUtils.equals(title, tabItem.title) &&
                    TextUtils.equals(h5Url, tabItem.h5Url);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This check runs after the identity test, so an instance whose tab or header list is null
        // equals only itself.
        if (tabItems == null || headItems == null || o == null || HomeOperationBean.class != o.getClass()) return false;
        HomeOperationBean homeOperationBean = (HomeOperationBean) o;
        return tabItems.equals(homeOperationBean.tabItems) &&
                TextUtils.equals(defaultSearchWord, homeOperationBean.defaultSearchWord) &&
                headItems.equals(homeOperationBean.headItems);
    }
}
