/*
 * Holds one row of the multiple-choice menu: its label, whether it starts checked, the label's
 * opacity and whether the row reacts to taps.
 */
package org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu;

public class MultipleChoiceMenu {

    private String mOperName; // 操作行文案
    private boolean mChecked; // 选中与未选中
    /**
     * Opacity is applied to the label only; 1 means fully opaque.
     */
    private float mAlpha = 1f;
    /**
     * Rows are clickable unless turned off; the adapter applies this after attaching its click
     * listener.
     */
    private boolean mClickable = true;

    public MultipleChoiceMenu(String operName) {
        mOperName = operName;
    }

    public MultipleChoiceMenu(String operName, boolean check) {
        this.mOperName = operName;
        this.mChecked = check;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public String getOperName() {
        return mOperName;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public void setChecked(boolean checked) {
        // Read when the adapter counts the initial selections and each time the row is bound.
        this.mChecked = checked;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOperName(String name) {
        mOperName = name;
    }
}
