// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): the upgrade patch
// processor. This stand-in has no dex/resource merger, so no patch is ever merged.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import java.io.File;

public class UpgradePatch extends AbstractPatch {
    @Override
    public boolean tryPatch(Context context, File patchFile) {
        return false;
    }
}
