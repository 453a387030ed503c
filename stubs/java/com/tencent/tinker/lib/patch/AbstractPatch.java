// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): a patch processor.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import java.io.File;

public abstract class AbstractPatch {
    /** Merges the patch; true when it was merged. */
    public abstract boolean tryPatch(Context context, File patchFile);
}
