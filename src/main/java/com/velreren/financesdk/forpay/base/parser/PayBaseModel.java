/*
 * Base for parsed response models. It adds a sort helper for items that expose an integer key, and
 * it keeps the raw response text so toString can show it. PayBaseParser fills in that text after
 * parsing when the subclass left it empty.
 */
package com.velreren.financesdk.forpay.base.parser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PayBaseModel extends JSONBaseModel implements Serializable {


    /**
     * sortable 接口
     */
    public interface Sortable {
        int sortKey();
    }

    private static final Comparator<Sortable> sortComparator = new Comparator<Sortable>() {
        @Override
        public int compare(Sortable b1, Sortable b2) {
            // Orders ascending by sortKey, e.g. keys 3, 1, 2 end up as 1, 2, 3.
            return b1.sortKey() - b2.sortKey();
        }
    };

    @NonNull
    public static <T extends Sortable> List<T> sort(List<T> data) {
        // A null list gives a new empty list, so callers always get a non-null result; any other
        // list is sorted in place and the same instance is returned.
        if (data == null) {
            return new ArrayList<T>(1);
        }

        // Lists of zero or one element are returned untouched.
        if (!data.isEmpty() && data.size() != 1) {
            Collections.sort(data, sortComparator);
        }
        return data;
    }

    private String dataString = "";

    @Override
    public String toString() {
        // Falls back to Object.toString while no raw text is stored.
        if (TextUtils.isEmpty(dataString)) {
            return super.toString();
        }
        return dataString;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }
}
