/*
 * Plain data holder for one subtitle dialogue entry filled in by PositionParser: start and end
 * times, display style and text. The Style fields stay as raw strings; SubtitleRendererImpl later
 * reads the margins as percentages such as "10%" and compares the name with "2".
 */
package com.iqiyi.video.qyplayersdk.view.subtitleAux;

import android.support.annotation.NonNull;

public class PositionItem {
    /**
     * Parsed from the st and et element text with 0 as the fallback value.
     */
    public int startTime;
    public int endTime;
    public Style style;
    /**
     * Raw CDATA text of the sub element; it may still contain brace tags, which are stripped at
     * render time.
     */
    public String subtitleText;

    @NonNull
    @Override
    public String toString() {
        return "PositionItem{" +
                "st=" + startTime +
                ", et=" + endTime +
                ", style=" + style +
                ", sub='" + subtitleText + '\'' +
                '}';
    }

    public static class Style {
        /**
         * Taken by position from the position element's attributes: first, second and third.
         */
        public String alignment;
        public String horizontalMargin;
        public String verticalMargin;
        public String name;

        @NonNull
        @Override
        public String toString() {
            // The name field is left out of this text.
            return "Style{" +
                    "alignment='" + alignment + '\'' +
                    ", horizontalMargin='" + horizontalMargin + '\'' +
                    ", verticalMargin='" + verticalMargin + '\'' +
                    '}';
        }
    }
}
