/*
 * Holds a static registry from page keys to rpage strings, plus a fixed table of tag strings.
 * putRpage adds a key only the first time it is seen, and getRpage reads it back, expanding the
 * "default_rpage" placeholder and logging at error level when the result is missing or a
 * placeholder. fillEmptyValues is the null-to-empty pass that Pingback2.send runs before
 * serializing an event.
 */
package com.iqiyi.acg.runtime.tracking;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RPageRegistry
{
    private static final Map<String, String> tagMap;
    private static Map<String, String> rpageMap;
    
    static {
        (tagMap = new HashMap<String, String>()).put("\u641e\u7b11", "\u641e\u7b11");
        RPageRegistry.tagMap.put("\u70ed\u8840", "\u70ed\u8840");
        RPageRegistry.tagMap.put("\u5192\u9669", "\u5192\u9669");
        RPageRegistry.tagMap.put("\u604b\u7231", "\u604b\u7231");
        RPageRegistry.tagMap.put("\u5c11\u5973", "\u5c11\u5973");
        RPageRegistry.tagMap.put("\u9752\u6625", "\u9752\u6625");
        RPageRegistry.tagMap.put("\u6050\u6016", "\u6050\u6016");
        RPageRegistry.tagMap.put("\u79d1\u5e7b", "\u79d1\u5e7b");
        RPageRegistry.tagMap.put("\u5947\u5e7b", "\u5947\u5e7b");
        RPageRegistry.tagMap.put("\u795e\u9b54", "\u795e\u9b54");
        RPageRegistry.tagMap.put("\u8fd0\u52a8", "\u8fd0\u52a8");
        RPageRegistry.tagMap.put("\u7ade\u6280", "\u7ade\u6280");
        RPageRegistry.tagMap.put("\u7384\u5e7b", "\u7384\u5e7b");
        RPageRegistry.tagMap.put("\u6821\u56ed", "\u6821\u56ed");
        RPageRegistry.tagMap.put("\u60ac\u7591", "\u60ac\u7591");
        RPageRegistry.tagMap.put("\u63a8\u7406", "\u63a8\u7406");
        RPageRegistry.tagMap.put("\u840c\u7cfb", "\u840c\u7cfb");
        RPageRegistry.tagMap.put("\u7a7f\u8d8a", "\u7a7f\u8d8a");
        RPageRegistry.tagMap.put("\u540e\u5bab", "\u540e\u5bab");
        RPageRegistry.tagMap.put("\u90fd\u5e02", "\u90fd\u5e02");
        RPageRegistry.tagMap.put("\u4ed9\u4fa0", "\u4ed9\u4fa0");
        RPageRegistry.tagMap.put("\u6218\u6597", "\u6218\u6597");
        RPageRegistry.tagMap.put("\u6218\u4e89", "\u6218\u4e89");
        RPageRegistry.tagMap.put("\u5386\u53f2", "\u5386\u53f2");
        RPageRegistry.tagMap.put("\u803d\u7f8e", "\u803d\u7f8e");
        RPageRegistry.tagMap.put("\u540c\u4eba", "\u540c\u4eba");
        RPageRegistry.tagMap.put("\u793e\u4f1a", "\u793e\u4f1a");
        RPageRegistry.tagMap.put("\u52b1\u5fd7", "\u52b1\u5fd7");
        RPageRegistry.tagMap.put("\u767e\u5408", "\u767e\u5408");
        RPageRegistry.tagMap.put("\u6cbb\u6108", "\u6cbb\u6108");
        RPageRegistry.tagMap.put("\u673a\u7532", "\u673a\u7532");
        RPageRegistry.tagMap.put("\u7f8e\u98df", "\u7f8e\u98df");
        RPageRegistry.tagMap.put("\u602a\u8c08", "\u602a\u8c08");
        RPageRegistry.tagMap.put("\u65e5\u5e38", "\u65e5\u5e38");
        RPageRegistry.tagMap.put("\u7075\u5f02", "\u7075\u5f02");
        RPageRegistry.tagMap.put("\u5076\u50cf", "\u5076\u50cf");
        RPageRegistry.tagMap.put("\u8650\u5fc3", "\u8650\u5fc3");
        RPageRegistry.tagMap.put("\u53e4\u88c5", "\u53e4\u88c5");
        RPageRegistry.tagMap.put("\u7f8e\u5c11\u5973", "\u7f8e\u5c11\u5973");
        RPageRegistry.tagMap.put("\u5b8c\u7ed3", "\u5b8c\u7ed3");
        RPageRegistry.tagMap.put("\u72ec\u5bb6", "\u72ec\u5bb6");
        RPageRegistry.tagMap.put("\u5bab\u6597", "\u5bab\u6597");
        RPageRegistry.tagMap.put("\u8fde\u8f7d", "\u8fde\u8f7d");
        // Starts empty; entries arrive only through putRpage.
        RPageRegistry.rpageMap = new HashMap<String, String>();
        new HashSet<String>(Arrays.asList("first_page_recommend_tab", "first_page_favorite", "discover-category", "comic_detail", "comic_reader", "comic_preview", "first_page_daily_update_1", "first_page_daily_update_2", "first_page_daily_update_3", "first_page_daily_update_4", "first_page_daily_update_5", "first_page_daily_update_6", "first_page_daily_update_7", "discover_tab_1", "discover_tab_2", "discover_tab_3", "discover_tab_4", "discover_tab_5", "discover_tab_6", "discover_tab_7", "discover_tab_8", "discover_tab_9", "discover_tab_10", "community_tab_1"));
    }
    
    public static String getRpage(final String key) {
        // An unregistered key yields null, which is returned and logged as an error.
        String rpage = RPageRegistry.rpageMap.get(key);
        if ("default_rpage".equals(rpage)) {
            // The placeholder is made unique per key: key "comic_detail" mapped to "default_rpage"
            // returns "default_rpage_comic_detail".
            rpage = rpage + "_" + key;
        }
        // Logs at normal level only for a non-empty value that is not a suffix of "ignore_rpage"
        // and does not start with "default_rpage"; an expanded placeholder therefore still logs as
        // an error.
        if (!TextUtils.isEmpty(rpage) && !"ignore_rpage".endsWith(rpage) && !rpage.startsWith("default_rpage")) {
            Logger2.log("RPage", key + ".rpage = " + rpage, new Object[0]);
        }
        else {
            Logger2.error("RPage", key + ".rpage = " + rpage, new Object[0]);
        }
        return rpage;
    }
    
    public static void putRpage(final String key, final String waitToRegister) {
        final boolean containsKey = RPageRegistry.rpageMap.containsKey(key);
        // First registration wins: a second putRpage for the same key is ignored, even with a
        // different value.
        if (!containsKey) {
            Logger2.error("AcgPingback", key + " = & = " + waitToRegister, new Object[0]);
            RPageRegistry.rpageMap.put(key, waitToRegister);
        }
    }
    
    public static void fillEmptyValues(final Map<String, String> map) {
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        // Replacing the value of an existing key is not a structural change to a HashMap, so the
        // put inside this loop does not break the iteration.
        for (final String s : map.keySet()) {
            if (map.get(s) == null) {
                map.put(s, "");
            }
        }
    }
}
