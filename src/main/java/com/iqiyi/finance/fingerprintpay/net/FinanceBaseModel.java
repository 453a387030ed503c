/*
 * Base for response models: it keeps the raw response text in dataString, which toString prefers
 * when non-empty, and offers a static helper that orders SortableItem lists by ascending sortKey
 * through one shared comparator.
 */
package com.iqiyi.finance.fingerprintpay.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class FinanceBaseModel extends JSONBaseModel implements Serializable {

    private static final Comparator<SortableItem> sortKeyComparator = new Comparator<SortableItem>() {

        @Override
        public int compare(SortableItem arg0, SortableItem arg1) {
            return arg0.sortKey() - arg1.sortKey();
        }
    };

    /**
     * 用于排序的key,按sortKey升序排序。
     */
    public interface SortableItem {
        int sortKey();
    }

    /**
     * Sorts in place and returns the same list; a null input yields a new empty list not shared
     * with the caller, and lists of zero or one item come back untouched.
     */
    @NonNull
    public static <T extends SortableItem> List<T> sort(List<T> list) {

        if (list == null) {
            return new ArrayList<>(1);
        }

        if (!list.isEmpty() && list.size() != 1) {
            Collections.sort(list, sortKeyComparator);
        }
        return list;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    private String dataString = "";

    @Override
    public String toString() {
        return TextUtils.isEmpty(dataString) ? super.toString() : dataString;
    }
}
