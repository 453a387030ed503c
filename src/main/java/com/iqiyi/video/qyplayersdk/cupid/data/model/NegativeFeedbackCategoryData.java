/*
 * Models negative-feedback categories and their options as public-field records, each ordered by
 * ascending sortOrder so lists of them can be sorted.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class NegativeFeedbackCategoryData implements Comparable<NegativeFeedbackCategoryData> {
    public int categoryId;
    public String categoryName;
    public int sortOrder;
    public ArrayList<FeedbackOption> options;

    @Override
    public int compareTo(@NonNull NegativeFeedbackCategoryData o) {
        // Despite @NonNull, a null argument is handled and sorts this object after it.
        if (o == null) {
            return 1;
        }
        // Subtraction gives the order; e.g. sortOrder 2 against 5 yields -3.
        return this.sortOrder - o.sortOrder;
    }


    public static class FeedbackOption implements Comparable<FeedbackOption> {
        public int optionId;
        public String optionName;
        public int sortOrder;

        @Override
        public int compareTo(@NonNull FeedbackOption o) {
            if (o == null) {
                return 1;
            }
            return this.sortOrder - o.sortOrder;
        }
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so it marks source code only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackId {
    }
}
