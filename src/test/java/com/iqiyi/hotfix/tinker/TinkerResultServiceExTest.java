/*
 * Delivers two patch results to TinkerResultServiceEx, one successful and one failed, each
 * pointing at an empty file in the app's files directory. It then waits up to 60 s for the merged
 * file to disappear and checks that the failed one is still there.
 */
package com.iqiyi.hotfix.tinker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import host.HostRunner;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The hot-fix result service: a merged patch's downloaded file is removed, a failed one's is kept. */
@RunWith(HostRunner.class)
public class TinkerResultServiceExTest {

    @Test
    public void mergedPatchFileIsRemovedFailedOneKept() throws Exception {
        File merged = deliver(true, "merged.apk");
        File failed = deliver(false, "failed.apk");

        // At most 3000 rounds × 20 ms = 60 s, stopping early once the file is gone, because
        // removal need not have finished when startCommand returns.
        for (int i = 0; i < 3000 && merged.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(merged.exists());
        assertTrue(failed.exists());
    }

    private static File deliver(boolean success, String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File patch = new File(app.getFilesDir(), name);
        // Creates the empty file so that both existence checks start from true.
        new FileOutputStream(patch).close();
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = patch.getPath();
        // The result is carried under the extra key that Tinker's default result service defines.
        Intent intent = new Intent(app, TinkerResultServiceEx.class)
                .putExtra(DefaultTinkerResultService.RESULT_EXTRA, result);
        Robolectric.buildService(TinkerResultServiceEx.class, intent).create().startCommand(0, 1);
        return patch;
    }
}
