/*
 * Display cutout configuration kept as a raw string in value, and toString returns that string
 * unchanged, which is null when unset. The nested ConcaveInfo describes one device model's cutout
 * rectangles and safe insets. Its toString builds a bracketed text form by hand.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.graphics.Rect;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ConcaveConfigBean extends AcgSerializeBean{
    public String value;

    public static class ConcaveInfo{
        public String mobileModel;
        public List<Rect> boundingRects;
        public int safeInsetBottom;
        public int safeInsetLeft;
        public int safeInsetRight;
        public int safeInsetTop;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ConcaveConfigBean[");
            sb.append("mobileModel=").append(mobileModel);
            sb.append(",");
            sb.append("boundingRects=[");
            {
                // rect list
                if (boundingRects != null && boundingRects.size() > 0) {
                    for (Rect rect : boundingRects) {
                        // Null entries are skipped, so they leave no trace in the output.
                        if (rect == null) continue;
                        sb.append("rect[");
                        sb.append("left=").append(rect.left);
                        sb.append(",");
                        sb.append("top=").append(rect.top);
                        sb.append(",");
                        sb.append("right=").append(rect.right);
                        sb.append(",");
                        sb.append("bottom=").append(rect.bottom);
                        sb.append("],");
                    }
                }
                // lastIndexOf=sb.length()-1 mean the last char of string is ','
                if (sb.lastIndexOf(",") == sb.length() - 1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            // Closes the rect list and adds the separator before the insets.
            sb.append("],");
            sb.append("safeInsetBottom=").append(safeInsetBottom).append(",");
            sb.append("safeInsetLeft=").append(safeInsetLeft).append(",");
            sb.append("safeInsetRight=").append(safeInsetRight).append(",");
            sb.append("safeInsetTop=").append(safeInsetTop);
            sb.append("]");
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
