/*
 * Holds the data for one row of a bottom option menu: a name, an optional description, an optional
 * icon and a selection-colour code. The constructors chain, and each one sets one more field on
 * top of the previous one. Fields that are not passed stay null or 0, and a colour code of 0 gives
 * the default style.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.graphics.drawable.Drawable;

/**
 * description ：自定义底部选择列表
 */
public class BottomMenu {
    /**
     * The adapter compares getSelectColor() with these two codes to pick a selected-text style for
     * the row name.
     */
    public static final int COLOR_GREEN = 1;
    public static final int COLOR_GOLD = 2;
    //操作名称
    private String    mOperName;
    //操作说明 不为空时显示操作说明，否则不显示
    private String    mOperDes;
    //标识 可选图标
    private Drawable  mOperMark;
    //选中颜色 COLOR_GREEN 或 COLOR_GOLD，其他值为默认样式
    private int mSelectColor;

    /**
     * This is the base of the constructor chain and sets only the name. For example, new
     * BottomMenu("Share", icon) calls this first and then stores the icon.
     */
    public BottomMenu(String operName) {
        mOperName = operName;
    }

    public BottomMenu(String operName, Drawable operMark) {
        this(operName);
        mOperMark = operMark;
    }

    public BottomMenu(String operName, Drawable operMark, int selectColor) {
        this(operName, operMark);
        mSelectColor = selectColor;
    }

    /**
     * This is the fullest form. The description is set last, after the chain has stored the name,
     * icon and colour.
     */
    public BottomMenu(String operName, Drawable operMark, int selectColor, String operDes) {
        this(operName, operMark, selectColor);
        mOperDes = operDes;
    }

    public String getOperDes() {
        return mOperDes;
    }

    public Drawable getOperMark() {
        return mOperMark;
    }

    public String getOperName() {
        return mOperName;
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    public void setOperDes(String operDes) {
        this.mOperDes = operDes;
    }

    public void setOperMark(Drawable operMark) {
        mOperMark = operMark;
    }

    public void setOperName(String operName) {
        mOperName = operName;
    }

    public void setSelectColor(int selectColor) {
        this.mSelectColor = selectColor;
    }
}
