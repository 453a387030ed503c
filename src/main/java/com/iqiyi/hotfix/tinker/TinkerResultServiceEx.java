/*
 * Extends Tinker's default result service to handle the outcome of a patch attempt without
 * restarting the app itself. When a result arrives, it stops the separate patch process. On
 * success it also deletes the raw patch file and only logs that it waits for a process restart.
 */
package com.iqiyi.hotfix.tinker;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.TinkerRuntimeException;

import java.io.File;

public class TinkerResultServiceEx extends DefaultTinkerResultService {

    @Override
    public boolean checkIfNeedKill(PatchResult result) {
        try {
            return super.checkIfNeedKill(result);
        } catch (TinkerRuntimeException e) {
            // A failed check means no restart is requested
            return false;
        }
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        if (null == result) {
            TinkerLog.e("HotFix:TinkerResultService", "CustomizedTinkerResultService received null result!!!!");
            return;
        }
        // This runs before the success check, so the patch process is stopped for failed results
        // too, while the raw file is kept on failure.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            TinkerLog.i("HotFix:TinkerResultService", "tinker wait to restart process");
        }
    }
}
