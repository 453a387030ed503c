/*
 * Two static tables are filled once when the class loads: toCode maps a tip type to its code, and
 * toType maps a code back to a type.
 */
package org.teldetix.video.mode;

import android.util.SparseIntArray;

/**
 * 提示类型与提示码之间的双向映射
 */
public class TipCodeMap {
    public static final SparseIntArray toCode = new SparseIntArray();
    public static final SparseIntArray toType = new SparseIntArray();

    static {
        toCode.put(0b10000000, 100);
        toCode.put(4, 200);
        toCode.put(0b1000, 300);
        toCode.put(0b10000, 500);
        toCode.put(0b10001, 590);
        toCode.put(0b1000000000, 600);
        toCode.put(522, 610);
        toCode.put(532, 660);
        toCode.put(542, 670);
        toCode.put(552, 690);
        toCode.put(0b10000000000, 700);
        toCode.put(1034, 790);
        toCode.put(0b100000000000, 800);
        // Types 1, 0b100000 and 0b10 reuse codes 100, 200 and 300, so toType turns those codes
        // back only into the earlier types. Type 0 maps to code 0 in toCode only.
        toCode.put(1, 100);
        toCode.put(0b100000, 200);
        toCode.put(0b10, 300);
        toCode.put(0, 0);

        toType.put(100, 0b10000000);
        toType.put(200, 4);
        toType.put(300, 0b1000);
        toType.put(500, 0b10000);
        toType.put(590, 0b10001);
        toType.put(600, 0b1000000000);
        toType.put(610, 522);
        toType.put(660, 532);
        toType.put(670, 542);
        toType.put(690, 552);

        toType.put(790, 1034);
        toType.put(700, 0b10000000000);
        toType.put(800, 0b100000000000);


    }

}
