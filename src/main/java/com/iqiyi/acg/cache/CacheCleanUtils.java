/*
 * Static helpers that wipe the app's cache directories, the lighting directory and repository
 * data. They also send March requests so the comic component deletes its data, and reset A/B test
 * preferences. clearAllCaches runs these steps in a fixed order, and clearOldDbData separately
 * asks for history older than three days to be removed.
 */
package com.iqiyi.acg.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.acg.a21aux.a21aux.cartoondb.CartoonRecordManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CategoryEntity;
import com.iqiyi.acg.comichome.utils.AbTestPreferences;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.dataloader.epub.ChapterFileManager;
import com.iqiyi.dataloader.provider.ComicRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCleanUtils {

    /**
     * 清除本地存储数据
     */
    public static void clearLocalData() {
        ComicRepository.clearCache();
    }

    /**
     * Collects the names of the bookmarked categories and sends them to the comic component, which
     * does the deletion.
     */
    public static void clearComicData(Context context) {
        List<CategoryEntity> categories = CartoonRecordManager.getInstance().loadBookmarks();
        ArrayList<String> names = new ArrayList<>();
        for(CategoryEntity categoryEntity : categories){
            names.add(categoryEntity.name);
        }
        // The request is built with AppState.context, not the context argument.
        final MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", AppState.context, "ACTION_CLEAR_COMIC_DATA");
        builder.putSerializable("EXTRA_TO_DELETE", names);
        builder.build().execute();
    }

    public static void clearExternalCache(Context context) {
        // The external cache is touched only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final File file = context.getExternalCacheDir();
            deleteRecursively(file);
        }
    }

    public static void clearInternalCache(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    public static void clearImageCache(Context context) {
        String file = ChapterFileManager.getLightingDir(context);
        if(TextUtils.isEmpty(file)){
            return;
        }
        deleteRecursively(new File(file));
    }

    public static void clearAllCaches(Context context) {
        clearInternalCache(context);
        clearExternalCache(context);
        clearComicData(context);
        clearImageCache(context);
        clearLocalData();
        AbTestPreferences.getInstance().resetDefaults();
    }

    /**
     * Only regular files are deleted; directories, including the root passed in, are left in
     * place, now empty.
     */
    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory, so the
            // loop is skipped.
            if (files != null) {
                for (File entry : files) {
                    deleteRecursively(entry);
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Age in days; history entries older than this are sent for removal.
     */
    private static final int OLD_DATA_DAYS = 3;
    public static void clearOldDbData(){
        //获取需要删除的老数据
        List<String> oldData = PureComicDataBaseHolder.getInstance().getDatabase().findRecentHistoryBookIds(String.valueOf(DateUtils2.daysAgoMillis(OLD_DATA_DAYS)));
        final MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", AppState.context, "ACTION_CLEAR_COMIC_OLD_DB_DATA");
        builder.putSerializable("EXTRA_OLD_DB_COMIC_DATA", (ArrayList<String>) oldData);
        builder.build().execute();
    }
}
