/*
 * Process-wide set of tags marked read. A read tag never shows a dot, whatever its state, until
 * markUnread or clearAll is called. Empty tags are ignored and nothing is persisted.
 */
package com.iqiyi.acg.reddot;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

class RedDotReadStore {
    private static final Set<String> readTags = new ConcurrentSkipListSet<>();

    static void markRead(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        readTags.add(tag);
    }

    static void markUnread(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        readTags.remove(tag);
    }

    static boolean shouldShowDot(String tag, boolean hasDotSelf) {
        boolean read = readTags.contains(tag);
        return !read && hasDotSelf;
    }

    static void clearAll() {
        readTags.clear();
    }
}
