/*
 * Finds, reads and writes per-download cfg files on disk, exposed as one lazily created instance.
 * Reading walks a root directory tree for files with the cfg suffix and parses each into a
 * DownloadObject. Objects that pass validation are returned; the rest are handed to
 * DownloadCubeHelper. Writing goes through the wrapped QiyiDownloadCfgFile: the file is updated
 * when it already exists and created otherwise. The async variants post the same work to the job
 * manager, and semicolon-separated path lists are read one root at a time into one combined
 * result.
 */
package com.iqiyi.video.download.config;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.utils.DownloadObjectChecker;
import com.iqiyi.video.download.utils.DownloadObjectFactory;
import com.iqiyi.video.download.utils.ErrorReporter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.api.download.ISearchCfgFileListener;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * cfg文件读写工具类
 *
 */
public class QiyiDownloadConfigMgr implements ConfigMgr<DownloadObject> {

    private static final String TAG = "QiyiDownloadCfgFile";
    /**
     * Every read and write delegates here; it is created once in the constructor and shared by all
     * callers of the singleton.
     */
    private QiyiDownloadCfgFile mCfgFile;
    /**
     * Set true on the first cfg file found and only ever set back to true, so onFindCfgFile fires
     * at most once for the life of this singleton, not once per search.
     */
    private boolean isFirstCfgFile = false;
    private QiyiDownloadConfigMgr() {
        mCfgFile = new QiyiDownloadCfgFile();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * ensures only one is created.
     */
    private static class InstanceHolder {
        private static final QiyiDownloadConfigMgr instance = new QiyiDownloadConfigMgr();
    }

    public static QiyiDownloadConfigMgr getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Depth-first walk: a matching file is added to fileList, and a directory recurses into its
     * subdirectories and matching files. Non-matching files are filtered out by listFiles and so
     * are never visited. A null list, or a missing or null root, adds nothing.
     */
    private void searchCfgFile(File rootDir, final List<File> fileList, final ISearchCfgFileListener listener) {

        if (fileList == null) {
            return;
        }

        try {
            if (rootDir == null || !rootDir.exists()) {
                return;
            }

            if (rootDir.isFile()) {
                // Only the file-name suffix is checked here; the content is validated later by
                // isValidate and parse in readFromConfig.
                if (rootDir.getName().endsWith(".qiyicfg")) {
                    DebugLog.log(TAG, "searchCfgFile file name:", rootDir.getName());
                    if(!isFirstCfgFile){
                        isFirstCfgFile = true;
                        if (listener != null) {
                            listener.onFindCfgFile();
                        }
                    }
                    fileList.add(rootDir);
                }
                return;
            }

            if (rootDir.isDirectory()) {
                File[] files = rootDir.listFiles(new FileFilter() {
                    public boolean accept(File pathname) {
                        return pathname.isDirectory() || pathname.getName().endsWith(".qiyicfg");
                    }
                });

                // listFiles returns null on an I/O error or when the directory can't be read, so
                // that branch is skipped.
                if (files == null) {
                    return;
                }
                DebugLog.log(TAG, "searchCfgFile:", Arrays.toString(files));
                for (File file : files) {
                    searchCfgFile(file, fileList, listener);
                }
            }
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }catch (StackOverflowError e){
            ErrorReporter.report(e);
        }
    }

    /**
     * Success is judged by whether the file exists after create, not by create's own return value.
     */
    public boolean createCfgFile(DownloadObject mDownloadBean) {
        boolean result = false;
        mCfgFile.create(mDownloadBean);
        File file = mCfgFile.getFile(mDownloadBean);
        if (file != null && file.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * Wraps the task so any Throwable it raises is printed instead of escaping into the
     * ConfigExecutor thread.
     */
    public void executeSafe(final Runnable runnable) {
        ConfigExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }

    public File getFile(DownloadObject downloadObject) {
        return mCfgFile.getFile(downloadObject);
    }

    /**
     * 获取cfg文件内容
     * @param cfgFile
     * @param itemName
     * @return
     */
    public String getValue(File cfgFile, String itemName) {
        return mCfgFile.getValue(cfgFile,itemName);
    }
    /**
     * 当前下载任务在目标路径是否存在cfg文件
     *
     * @param mBean
     * @return
     */
    public boolean iscfgFileExist(DownloadObject mBean) {
        File file = mCfgFile.getFile(mBean);
        boolean isExist = file != null && file.exists();
        return isExist;
    }

    @Override
    public List<DownloadObject> readFromConfig(List<String> allProgressRootPath) {
        return null;
    }

    @Override
    public List<DownloadObject> readFromConfig(String progressRootPath) {
        return null;
    }

    /**
     * Returns an empty list, never null, for an empty path, a missing path or a path that is not a
     * directory. A file is skipped if it fails isValidate, if the factory returns null, or if
     * parse fails.
     */
    public List<DownloadObject> readFromConfig(String rooPath, ISearchCfgFileListener listener) {

        ArrayList<DownloadObject> result = new ArrayList<>();

        if (TextUtils.isEmpty(rooPath)) {
            DebugLog.log(TAG, "root path is null");
            return result;
        }

        File rootFile = new File(rooPath);
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            DebugLog.log(TAG, "rooPath is not valide");
            return result;
        }

        List<File> cfgFileList = new ArrayList<>();

        // searchCfgFile catches StackOverflowError itself; this outer catch covers one thrown by
        // the call frame here.
        try {
            searchCfgFile(rootFile, cfgFileList, listener);
        }catch (StackOverflowError e){
            ErrorReporter.report(e);
        }

        DebugLog.log(TAG, "cfg file num:", cfgFileList.size());

        List<DownloadObject> downloadObjectsDel = new ArrayList<>();
        for (File file : cfgFileList) {
            boolean isValidate = mCfgFile.isValidate(file);
            if (isValidate) {
                DebugLog.log(TAG, "cfg file path:", file.getAbsolutePath());
                DownloadObject df = DownloadObjectFactory.create();
                if (df != null && mCfgFile.parse(file, df)) {
                    DebugLog.log(TAG, "readFromConfig:", df.toString());
                    boolean isValid = DownloadObjectChecker.isValid(df);
                    // Parsed objects that fail DownloadObjectChecker are kept out of the result
                    // and handed to DownloadCubeHelper in a single batch below.
                    if (!isValid) {
                        downloadObjectsDel.add(df);
                    } else {
                        result.add(df);
                    }
                }
            } else {
                DebugLog.log(TAG, "cfg file is not valide,filename:", file.getName());
            }
        }

        //对取到的轮询到的无效任务，进行业务逻辑处理
        if (!downloadObjectsDel.isEmpty()){
            DownloadCubeHelper.addCubes(downloadObjectsDel);
        }
        return result;
    }

    /**
     * Same as readFromConfigSync, but run on a job-manager thread. With an empty path nothing is
     * read and the callback is never invoked.
     */
    public void readFromConfigAsync(final String path, final ISearchCfgFileListener callback) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    List<DownloadObject> downloadObjectArrayList = new ArrayList<>();
                    // For example, "a;b" reads root a then root b and reports both lists together.
                    // An empty segment, as in "a;;b", yields an empty list from readFromConfig.
                    String[] pathArray = path.split(";");
                    for (String pPath : pathArray) {
                        List<DownloadObject> downloadObjects = QiyiDownloadConfigMgr.this.readFromConfig(pPath, callback);
                        downloadObjectArrayList.addAll(downloadObjects);
                    }
                    if (callback != null) {
                        callback.onSearchCfgFileFinish(downloadObjectArrayList);
                    }
                }
            }
        }, "readFromConfigAsync");
    }

    public void readFromConfigSync(String path, ISearchCfgFileListener callback) {
        if (!TextUtils.isEmpty(path)) {
            List<DownloadObject> downloadObjectArrayList = new ArrayList<>();
            String[] pathArray = path.split(";");
            for (String pPath : pathArray) {
                List<DownloadObject> downloadObjects = QiyiDownloadConfigMgr.this.readFromConfig(pPath, callback);
                downloadObjectArrayList.addAll(downloadObjects);
            }
            if (callback != null) {
                callback.onSearchCfgFileFinish(downloadObjectArrayList);
            }
        }
    }

    public void writeToConfigAsync(final DownloadObject downloadObject) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                QiyiDownloadConfigMgr.this.writeToConfig(downloadObject);
            }
        }, "writeToConfigAsync");
    }

    @Override
    public boolean writeToConfig(DownloadObject downloadObject) {
        File file = mCfgFile.getFile(downloadObject);
        if (file != null) {
            if (file.exists()) {
                return mCfgFile.update(downloadObject);
            } else {
                return mCfgFile.create(downloadObject);
            }
        } else {
            return false;

        }
    }

    public void writeToConfigAsync(final List<DownloadObject> downloadObjects) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                QiyiDownloadConfigMgr.this.writeToConfig(downloadObjects);
            }
        }, "writeToConfigAsync");
    }

    public boolean createCfgFile(List<DownloadObject> mDownloadBeanList) {
        boolean result = false;
        // Iterates a snapshot so that changes to the caller's list during the per-item creates
        // don't affect the loop.
        List<DownloadObject> copyList = new ArrayList<>(mDownloadBeanList);
        for (DownloadObject downloadObject : copyList) {
            createCfgFile(downloadObject);
        }

        return result;
    }

    @Override
    public boolean writeToConfig(List<DownloadObject> downloadObjects) {
        boolean result = false;
        // Iterates a snapshot of the caller's list; each item is updated or created independently,
        // and one item's failure doesn't stop the rest.
        List<DownloadObject> copyList = new ArrayList<>(downloadObjects);
        for (DownloadObject downloadObject : copyList) {
            writeToConfig(downloadObject);
        }
        return result;
    }
}
