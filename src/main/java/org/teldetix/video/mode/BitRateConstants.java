/*
 * Two lookup tables convert between bit-rate codes and levels. The mapping is not one-to-one, so a
 * round trip does not always return the starting code. Lookups with SparseIntArray.get(key) return
 * 0 for any key not listed.
 */
package org.teldetix.video.mode;

import android.util.SparseIntArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BitRateConstants {
    public static final SparseIntArray codeToLevel = new SparseIntArray();
    public static final SparseIntArray levelToCode = new SparseIntArray();

    static {
        codeToLevel.put(128, 100);
        codeToLevel.put(4, 200);
        codeToLevel.put(8, 300);
        codeToLevel.put(16, 500);
        codeToLevel.put(17, 590);
        codeToLevel.put(512, 600);
        codeToLevel.put(522, 610);
        codeToLevel.put(524, 612);
        codeToLevel.put(526, 613);
        codeToLevel.put(532, 660);
        codeToLevel.put(542, 670);
        codeToLevel.put(552, 690);
        codeToLevel.put(1024, 700);
        codeToLevel.put(1034, 790);
        codeToLevel.put(2048, 800);
        codeToLevel.put(4096, 1001);
        // Codes 1, 32 and 2 reuse the levels of 128, 4 and 8, but levelToCode keeps only 128, 4
        // and 8 for those levels. For example, code 32 gives level 200, which maps back to code 4.
        codeToLevel.put(1, 100);
        codeToLevel.put(32, 200);
        codeToLevel.put(2, 300);
        // Code 0 maps to level 0 and has no reverse entry. Because get returns 0 for a missing
        // key, an unlisted code also yields level 0 and cannot be told apart from code 0.
        codeToLevel.put(0, 0);
        levelToCode.put(100, 128);
        levelToCode.put(200, 4);
        levelToCode.put(300, 8);
        levelToCode.put(500, 16);
        levelToCode.put(590, 17);
        levelToCode.put(600, 512);
        levelToCode.put(610, 522);
        levelToCode.put(612, 524);
        levelToCode.put(613, 526);
        levelToCode.put(660, 532);
        levelToCode.put(670, 542);
        levelToCode.put(690, 552);
        levelToCode.put(790, 1034);
        levelToCode.put(700, 1024);
        levelToCode.put(800, 2048);
        levelToCode.put(1001, 4096);
    }

    /**
     * Source retention means the annotation is dropped at compile time and cannot be read at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HdrType {}
}
