/*
 * Base model that keeps the raw text it was parsed from and can order lists of Sortable items.
 * PayBaseParser fills dataString after parsing, and toString returns it whenever it is non-empty.
 */
package com.iqiyi.basepay.parser;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 所有json的model都加上输入的字符串
 * 定义一个可排序接口
 * 如果支付业务线，需要特殊顺序，请实现这个接口
 * 加入一个{@link #sort(List)} 静态方法
 */
public abstract class PayBaseModel extends JSONBaseModel implements Serializable {

    /**
     * Starts empty, so toString falls back to the default Object form until the input text is
     * stored.
     */
    private String dataString = "";

    /**
     * 排序的工具方法
     *
     * @param items List
     * @param <T>   实现了Sortable
     * @return 如果传进来的是null，返回空List
     */
    @NonNull
    public static <T extends Sortable> List<T> sort(List<T> items) {
        // A null list yields a fresh empty list; any other list is sorted in place and the same
        // instance is returned.
        if (items == null) {
            return new ArrayList<>(1);
        }

        if (!items.isEmpty() && items.size() != 1) {
            Collections.sort(items, sortComparator);
        }
        return items;
    }

    private static final Comparator<Sortable> sortComparator = new Comparator<Sortable>() {
        /**
         * @param lhs First
         * @param rhs Second
         * @return lhs - rhs
         */
        @Override
        public int compare(Sortable lhs, Sortable rhs) {
            // Orders ascending by sortKey, so keys 3, 1, 2 come out as 1, 2, 3; Collections.sort
            // is stable, so items with equal keys keep their order.
            return lhs.sortKey() - rhs.sortKey();
        }
    };

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    @Override
    public String toString() {
        if (StringUtils2.isEmpty(dataString)) {
            return super.toString();
        }
        return dataString;
    }

    public interface Sortable {

        int sortKey();
    }
}
