/*
 * Defines quality levels, each with an int value that also serves as a sort weight.
 * getObjectByValue maps a value back to its level and getValue reads it, while RateConstants
 * relates these values to player rate codes.
 */
package org.velreren.android.corejar.common.model;

// 码率定义 大码率
public enum BitStream {

    BS_150(100), BS_Standard(200), BS_High(300), BS_Super(400),
    /**
     * BS_720_ORIG is declared before BS_720 although its value is higher, so sort levels by
     * getValue, not by ordinal or compareTo.
     */
    BS_720_ORIG(590), BS_720(500), BS_1080(600), BS_1080_50(610),
    BS_1080_6M(660), BS_1080_8M(670), BS_1080_ORIG(690), BS_2K(700),
    BS_2K_ORIG(790), BS_4K(800);

    private final int value;

    BitStream(int value) {
        this.value = value;
    }

    /**
     * Any unmatched value, such as 0 or 450, returns BS_High rather than null.
     */
    public static BitStream getObjectByValue(int value) {
        switch (value) {
            case 100:
                return BitStream.BS_150;
            case 200:
                return BitStream.BS_Standard;
            case 300:
                return BitStream.BS_High;
            case 400:
                return BitStream.BS_Super;
            case 500:
                return BitStream.BS_720;
            case 590:
                return BitStream.BS_720_ORIG;
            case 600:
                return BitStream.BS_1080;
            case 610:
                return BitStream.BS_1080_50;
            case 660:
                return BitStream.BS_1080_6M;
            case 670:
                return BitStream.BS_1080_8M;
            case 690:
                return BitStream.BS_1080_ORIG;
            case 700:
                return BitStream.BS_2K;
            case 790:
                return BitStream.BS_2K_ORIG;
            case 800:
                return BitStream.BS_4K;
            default:
                return BS_High;
        }
    }

    public int getValue() {
        return value;
    }
}
