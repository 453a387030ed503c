/*
 * Value object for one share entry, holding its label, icon resource id, sort position and checked
 * state, all private and exposed only through getters.
 */
package com.velreren.share.model2;

public class ShareItem {
    private String label;
    private int iconRes;
    private int sortOrder;
    private boolean checked;


    /**
     * This constructor always starts the entry unchecked; the four-argument one sets the state
     * explicitly.
     */
    public ShareItem(String label, int iconRes, int sortOrder) {
        this.label = label;
        this.iconRes = iconRes;
        this.sortOrder = sortOrder;
        this.checked = false;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public ShareItem(String label, int iconRes, int sortOrder, boolean checked) {
        this.label = label;
        this.iconRes = iconRes;
        this.sortOrder = sortOrder;
        this.checked = checked;
    }
}
