/*
 * Keeps two static tables keyed by danmaku type: one maps each type to an int value, and one marks
 * which types are enabled. Both are filled by static initializers with the same nine type keys.
 * setEnabledTypes replaces the enabled set at runtime. isBorderType is a fixed check that does not
 * read either table.
 */
package com.velreren.danmaku.drawing;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * 定义弹幕类型和某个属性的映射表
 */
public class DanmakuTypeTable {
    private static SparseIntArray typeMap = new SparseIntArray();
    private static SparseBooleanArray booleanTypes;
    
    static {
        typeMap.put(0, 1);
        typeMap.put(8, 1);
        typeMap.put(9, 8);
        typeMap.put(10, 1);
        typeMap.put(100, 5);
        typeMap.put(108, 5);
        typeMap.put(109, 9);
        typeMap.put(200, 4);
        typeMap.put(208, 4);
    }
    
    static {
        booleanTypes = new SparseBooleanArray();
        booleanTypes.put(0, true);
        booleanTypes.put(8, true);
        booleanTypes.put(9, true);
        booleanTypes.put(10, true);
        booleanTypes.put(100, true);
        booleanTypes.put(108, true);
        booleanTypes.put(109, true);
        booleanTypes.put(200, true);
        booleanTypes.put(208, true);
    }
    
    public static int getMappedType(int type) {
        // SparseIntArray.get returns 0 for a type with no entry, so an unknown type maps to 0.
        return typeMap.get(type);
    }
    
    public static boolean isTypeEnabled(int type) {
        // A type with no entry reads as false, so any type not put here is treated as disabled.
        return booleanTypes.get(type);
    }
    
    public static void setEnabledTypes(int... types) {
        // The old set is cleared first, so calling this with no arguments disables every type.
        booleanTypes.clear();
        for (int type : types) {
            booleanTypes.put(type, true);
        }
    }

    public static boolean isBorderType(int type) {
        return type == 208 || type == 108 || type == 8;
    }
}
