/*
 * Answers whether a page, keyed by episode id and page index joined with "_", is marked as shown;
 * an absent key reads as false.
 */
package com.iqiyi.acg.comic.creader.data;

import java.util.HashMap;
import java.util.Map;

public class PageRecordCache {
    private Map<String, Boolean> records = new HashMap<>();

    public boolean isRecorded(String episodeId, int pageIndex) {
        Boolean result = records.get(episodeId + "_" + pageIndex);
        return result != null && result;
    }

    public void clear() {
        records.clear();
    }
}
