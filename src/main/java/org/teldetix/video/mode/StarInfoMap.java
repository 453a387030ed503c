/*
 * Keeps a map from star id to StarInfo and turns a comma-separated id list into their names joined
 * by "&".
 */
package org.teldetix.video.mode;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 匹配子明星和明星ID
 */
public class StarInfoMap implements Serializable {

    private Map<String, StarInfo> mInfoMap = new HashMap<String, StarInfo>();

    public Map<String, StarInfo> getMap() {
        return mInfoMap;
    }

    /**
     * Unknown ids are skipped without leaving a stray "&": if only ids 1 and 3 are known, "1,2,3"
     * gives name1&name3. Null or empty input gives "".
     */
    public String getCurrentStarName(String star_ids) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(star_ids)) {
            String[] ids = star_ids.split(",");
            for (int i = 0; i < ids.length; i++) {
                StarInfo info = mInfoMap.get(ids[i]);
                if (null != info)
                    if (sb.length() == 0) {
                        sb.append(info.getName());
                    } else {
                        sb.append("&");
                        sb.append(info.getName());
                    }
            }
        }
        return sb.toString();
    }
}
