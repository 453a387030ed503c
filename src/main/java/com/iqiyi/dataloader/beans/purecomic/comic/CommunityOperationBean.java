/*
 * Describes a community section as an id, a title, an ordered list of layout items and a focus
 * flag. Each layout item pairs a type and a source code with a string parameter map. Both classes
 * compare by value, and their field checks tolerate nulls.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CommunityOperationBean {

    public String id;
    public String title;
    public List<LayoutItem> layout;
    /**
     * focus takes no part in equals or hashCode, so two beans that differ only in focus count as
     * equal.
     */
    public boolean focus;

    public static class LayoutItem {

        /**
         * These codes are strings, so a source value of "1" matches SOURCE_BANNER through string
         * equality, not through ==.
         */
        public static final String SOURCE_BANNER = "1";
        public static final String SOURCE_HOT_TOPIC = "2";
        public static final String SOURCE_HOT_TAG = "3";
        public static final String SOURCE_FEED_SNS = "4";
        public static final String SOURCE_FEED_FOLLOW = "5";
        public static final String SOURCE_FEED_TOPIC = "6";
        public static final String SOURCE_INTERESTED_USER = "7";
        public static final String SOURCE_VIDEO = "8";

        public String type;
        public String source;
        public Map<String, String> params;

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            // An exact class check instead of instanceof, so an instance of any subclass never
            // equals a LayoutItem.
            if (o == null || LayoutItem.class != o.getClass()) return false;
            LayoutItem that = (LayoutItem) o;
            // A null params matches only a null params on the other side.
            return (params == null ? that.params == null : params.equals(that.params))
                    && TextUtils.equals(this.source, that.source)
                    && TextUtils.equals(this.type, that.type);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{params, source, type});
        }
    }

    /**
     * Each equals method is paired with a hashCode override, so equal instances hash
     * the same in sets and maps.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || CommunityOperationBean.class != o.getClass()) return false;
        CommunityOperationBean that = (CommunityOperationBean) o;
        // A null layout equals only another null layout.
        return (layout == null ? that.layout == null : layout.equals(that.layout))
                && TextUtils.equals(this.id, that.id)
                && TextUtils.equals(this.title, that.title);
    }

    @Override
    public int hashCode() {
        // layout's hash comes from List.hashCode over its items, so reordering the same items
        // changes both the hash and equality.
        return Arrays.hashCode(new Object[]{layout, id, title});
    }
}
