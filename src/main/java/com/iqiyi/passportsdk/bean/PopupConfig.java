/*
 * Holds a popup's title, subtitle, hint, footer and option list through plain getters and setters.
 * The onTitleChanged, onSubtitleChanged and onFooterChanged hooks have empty bodies, and the
 * setters never call them.
 */
package com.iqiyi.passportsdk.bean;

import java.util.List;

public class PopupConfig {

    private String title;
    private List<String> options;
    private String subtitle;
    private String hint;
    private String footer;

    public List<String> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Nothing in this class invokes this hook; an override only runs if a caller calls it
     * explicitly.
     */
    public void onSubtitleChanged(String subtitle) {
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void onTitleChanged(String title) {
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void onFooterChanged(String footer) {
    }
}
