package org.teldetix.video.data;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * version parser 
 *
 */
public class VersionParser {
   
    /**
     * parse the major version of the error's key; the result is not kept
     * @param playerErrorV2
     */
    public void parseVersion(PlayerErrorV2 playerErrorV2) {
        if (playerErrorV2 == null) {
            return;
        }
        String key = playerErrorV2.buildKey();
        parseMajorVersion(key);
    }
    
    /**
     * 解析主版本号
     */
    public static int parseMajorVersion(String id) {
        // Takes the first "-" separated segment of id; with limit 3 the split yields at most three
        // parts, e.g. "3-1-0-2" gives "3", "1", "0-2" and so returns 3.
        String majorVersion = splitSegment(id, 0 , 3);
        if (StringUtils.isNotEmpty(majorVersion)) {
            try {
                return Integer.valueOf(majorVersion);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // Returned for a null or empty id, an empty first segment, or a segment that is not a
        // valid int.
        return -1;
    }
    
    /**
     * Splits srcId on "-" into at most count parts and returns the part at index from, or "" if absent.
     */
    private static String splitSegment(String srcId, int from, int count) {
        String segment = "";
        if (!StringUtils.isEmpty(srcId)) {
            // A limit of count keeps any further "-" inside the last part instead of splitting it
            // again.
            String[] array = srcId.split("-", count);
            if (array.length > from) {
                segment = array[from];
            }

        }
        return segment;
    }
    
}
