/*
 * Deletes native library files left by earlier storage layouts, in one job queued to run in the
 * background. The job scans the app files directory for entries with certain libs- name prefixes
 * and deletes them, then deletes a dl_lib folder there and one under a fixed path built from the
 * package name. The method returns at once, and the deletion happens only when the job manager
 * runs the job.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import java.io.File;

import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 清理旧版本下载的so
 */
public class OldVersionLibCleanTool {

    /**
     * 在后台删除旧版本遗留的so文件和dl_lib目录
     */
    public static void deleteOldVersionLib(final Context context) {
        JobManagerUtils.addJobInBackground(new PlayerJob(500) {
            @Override
            public Object onRun(Object[] objects) {

                // A null or missing files directory skips the scan and the first dl_lib removal,
                // but not the fixed-path check below.
                File filesDir = context.getApplicationContext().getFilesDir();
                if (filesDir != null && filesDir.exists()) {
                    File[] files = filesDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file1 : files) {
                            // The prefixes follow the libs-<zipId>_<version>_ layout of
                            // getZipFileNamePreFix, so they match zip ids 5, 6, 7, 9, 10 and 11 at
                            // version 0; a zip-5 file at version 3, named "libs-5_3_...", is kept.
                            if (file1 != null && file1.exists() && (
                                    file1.getName().startsWith("libs-5_0_") ||
                                            file1.getName().startsWith("libs-6_0_") ||
                                            file1.getName().startsWith("libs-7_0_")||
                                    file1.getName().startsWith("libs-9_0_")||
                                    file1.getName().startsWith("libs-10_0_") ||
                                            file1.getName().startsWith("libs-11_0_"))) {
                                    Tools.deleteDirectory(file1);
                                }
                        }
                    }
                    File oldAppSoFolder = new File(filesDir.getAbsolutePath() + File.separator + "dl_lib");
                    if (oldAppSoFolder.exists() && oldAppSoFolder.isDirectory()) {
                        Tools.deleteDirectory(oldAppSoFolder);
                    }

                }
                // Built from the package name rather than getFilesDir, so this check runs even
                // when filesDir was null.
                File oldAppSoBackUpFloder = new File("/data/data/" + context
                        .getPackageName() + "/files/" + File.separator + "dl_lib");
                if (oldAppSoBackUpFloder.exists() && oldAppSoBackUpFloder.isDirectory()) {
                    Tools.deleteDirectory(oldAppSoBackUpFloder);
                }
                return null;
            }
        });
    }
}
