/*
 * Pairs a verifyPatch code (0, -1, -2 or -3) with its patch info, which is null for -1 and -2.
 */
package com.velreren.qyhotfix.core;

import android.support.annotation.Nullable;

import com.velreren.qyhotfix.entity.PatchInfo2;

public class PatchResult2 {
    public final PatchInfo2 patchInfo;
    public final int code;

    public PatchResult2(int code, @Nullable PatchInfo2 patchInfo) {
        this.patchInfo = patchInfo;
        this.code = code;
    }
}
