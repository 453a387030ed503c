/*
 * Deletes every entry directly under a base directory whose name contains any string in a list, as
 * an AsyncJob with priority 501 and the tag "bigcore_file_task". onRun does nothing when the path
 * is empty, when the list is empty, or when the path is not an existing directory.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.CollectionUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;

/**
 * 删除基础目录下名称包含指定前缀的过期库文件
 */
public class DeleteObsoleteLibsTask extends AsyncJob<Void, Void> {
    String mBaseDir;
    List<String> mPathPreFixs;

    public DeleteObsoleteLibsTask(String baseDir, List<String> pathPreFixs) {
        super(Void.class);

        priority(501);
        jobTag("bigcore_file_task");

        mBaseDir = baseDir;
        mPathPreFixs = pathPreFixs;
    }

    @Override
    public Void onRun(Void... params) throws Throwable {
        if (!TextUtils.isEmpty(mBaseDir) && !CollectionUtils.isEmpty((Collection) mPathPreFixs)) {
            try {
                File dir = new File(mBaseDir);
                if (!dir.exists() || !dir.isDirectory()) {
                    return null;
                }
                File[] files = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        for (String pathPrefix : mPathPreFixs) {
                            // The test is contains, not startsWith, so a string found anywhere in
                            // the name selects the entry; for example "core" matches both
                            // "corelib" and "libcore.so".
                            if (pathname.getName().contains(pathPrefix)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });

                for (File file : files) {
                    Tools.deleteDirectory(file);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
