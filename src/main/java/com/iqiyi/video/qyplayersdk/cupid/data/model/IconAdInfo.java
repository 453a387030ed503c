/*
 * Mutable holder for an icon ad's icon, title and description strings, each with a getter and
 * setter that store and return the value unchanged.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class IconAdInfo{

    // No-op methods
    public void placeholderOne(String id) {
    }

    public void placeholderTwo(String deeplink) {
    }

    public void placeholderThree(String url) {
    }

    /**
     * icon, title and description all start null until set.
     */
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
