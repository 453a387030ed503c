/*
 * Maps business types to the string codes "0" to "3" that they carry, and maps those codes back to
 * types.
 */
package com.iqiyi.acg.componentmodel;

public enum  AcgBizType {
    COMIC("0"),
    CARTOON("1"),
    LIGHT("2"),
    COMMUNITY_COMIC("3");

    private String mValue;

    AcgBizType(String value) {
        mValue = value;
    }

    /**
     * Any unmatched code falls back to COMIC, and a null value throws NullPointerException from
     * the string switch.
     */
    public static AcgBizType fromValue(String value) {
        switch (value) {
            case "1" : return CARTOON;
            case "2" : return LIGHT;
            case "3" : return COMMUNITY_COMIC;
            default: return COMIC;
        }
    }

    public String getValue() {
        return mValue;
    }
}
