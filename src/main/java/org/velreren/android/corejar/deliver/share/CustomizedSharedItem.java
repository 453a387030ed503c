/*
 * Mutable holder of a name, a bitmap and a text color; the getters return whatever the constructor
 * or the setters last stored, with no checks.
 */
package org.velreren.android.corejar.deliver.share;

import android.graphics.Bitmap;

public class CustomizedSharedItem {
    private Bitmap mBitmap;
    private String mName;
    /**
     * 0 when built with the two-argument constructor.
     */
    private int mTextColor;

    public CustomizedSharedItem(String name, Bitmap bitmap) {
        this(name, bitmap, 0);
    }

    public CustomizedSharedItem(String name, Bitmap bitmap, int textColor) {
        mName = name;
        mBitmap = bitmap;
        mTextColor = textColor;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getName() {
        return mName;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

}
