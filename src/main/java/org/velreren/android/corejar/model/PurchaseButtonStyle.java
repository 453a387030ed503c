/*
 * Plain holder for one purchase button's type code and label text.
 */
package org.velreren.android.corejar.model;

public class PurchaseButtonStyle {

    /**
     * 按钮类型
     */
    public int type;

    /**
     * 按钮文案
     */
    public String value;
}
