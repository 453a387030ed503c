// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): the service that is handed
// a patch's merge result (extra RESULT_EXTRA) and passes it to onPatchResult. This stand-in merges
// no patches, so only the app's own code ever hands it a result.
package com.tencent.tinker.lib.service;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class DefaultTinkerResultService extends AbstractResultService {

    @Override
    public void onPatchResult(PatchResult result) {
    }

    /** A merged patch needs the process restarted to load it. */
    public boolean checkIfNeedKill(PatchResult result) {
        return result != null && result.isSuccess;
    }

    /** The downloaded patch file, once merged, is no longer needed. */
    public void deleteRawPatchFile(File rawFile) {
        SharePatchFileUtil.safeDeleteFile(rawFile);
    }
}
