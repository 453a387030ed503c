/*
 * Describes an overlay ad creative: its URL, a closeable flag, four positioning and size ratios as
 * doubles, width and height as ints, and a label. Values are only stored and echoed back; nothing
 * here clamps the ratios or checks width and height against them.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class AdOverlayInfo {

    private String creativeUrl;
    private boolean isCloseable = false;
    /**
     * All four ratios default to 0.0 when their setter is never called, and no range is enforced,
     * so negative or NaN values are kept as given.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    private int width;
    private int height;
    private String label;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Echoes every field except label, which can be read only through getLabel. Each pair is
     * concatenated before it is appended, so unset doubles print as 0.0, ints as 0 and the URL as
     * null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("creativeUrl:" + creativeUrl)
            .append(", isCloseable:" + isCloseable)
            .append(", xScale:" + xScale)
            .append(", yScale:" + yScale)
            .append(", maxWidthScale:" + maxWidthScale)
            .append(", maxHeightScale:" + maxHeightScale)
            .append(", width:" + width)
            .append(", height:" + height);
        return sb.toString();
    }

    public void setCloseable(boolean closeable) {
        isCloseable = closeable;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public String getLabel() {
        return label;
    }

    public void placeholderOne(String s) {
    }

    public void placeholderTwo(String s) {
    }

    public void placeholderThree(boolean z) {
    }

    public void placeholderFour(String s) {
    }

    public void placeholderFive(String s) {
    }
}
