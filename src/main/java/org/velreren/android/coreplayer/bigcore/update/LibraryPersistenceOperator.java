/*
 * Builds the on-disk paths and load names for native library bundles. getLibsBaseDir picks the app
 * files directory, or a fixed path built from the package name when getFilesDir returns null, and
 * appends a fixed subfolder. getZipFileSavePath joins that folder with a name made from a
 * LibraryItem's zip id, version, md5 value and file size. The two library-list methods read the
 * kernel-to-zip and zip-to-library tables in PlayKernelLibrarysMapping: one prefixes each .so name
 * with a base folder, the other gathers load-format names for zips not yet loaded. All members are
 * static and the constructor is private.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LibraryPersistenceOperator {

    public final static String KEY_USE_KERNEL = "_KERNEL_ID";
    public final static String KEY_NATIVE_LIBS = "_NATIVE_LIBS";

    private LibraryPersistenceOperator(@NonNull Context context) {

    }


    /**
     * produce the fullpath of .so files
     *
     * @param libsBaseDir fullpath of so files
     * @return paths of .so files in zip
     */
    public static String[] getLibsArrayFullPathByZipId(String zipId, String libsBaseDir) {
        // The array comes from a fresh split on each call, so overwriting its entries below leaves
        // the mapping table untouched.
        String[] soLibs = PlayKernelLibrarysMapping.getLibsArrayByZipId(zipId);

        // A zip id missing from the table yields null, not an empty array.
        if (StringUtils.isEmptyArray(soLibs)) {
            return null;
        }
        //concat
        for (int i = 0; i < soLibs.length; i++) {
            String soLib = soLibs[i];
            // Plain concatenation, so libsBaseDir must end with a separator: with base
            // ".../app/player/fullso/" and zip "7" the single entry becomes
            // ".../app/player/fullso/libmctoffmpeg.so".
            soLibs[i] = libsBaseDir + soLib;
        }
        return soLibs;
    }

    public static String getLibsBaseDir(Context origContext) {
        Context originContext = AppInfoHelper.getAppContext(origContext);
        //这个才是原始package，不会变动。
        String backUpFolder = "/data/data/" + originContext.getPackageName() + "/files";

        File finalSaveFile = originContext.getApplicationContext().getFilesDir();
        // When getFilesDir() is null the fallback files folder is used as the base instead.
        return ((finalSaveFile != null) ? finalSaveFile.getAbsolutePath() : backUpFolder)
                + File.separator + "app/player/fullso/";
    }

    /**
     * 获取指定播放内核有更新的so插件
     *
     * @param kernelId                 播放内核
     * @param successLoadedLibsZipIdMap 已加载的插件信息
     * @return 要加载的native lib数组集合
     */
    public static String[] getNeedLoadNativeLibsNameListByKernelId(String kernelId, Map<String
            , String[]> successLoadedLibsZipIdMap) {

        // 获取内核关联的所有ZipId
        String[] libsZipId = PlayKernelLibrarysMapping.getZipIdArrayByKernelId(kernelId);
        // An unknown kernel id gives null.
        if (StringUtils.isEmptyArray(libsZipId)) {
            return null;
        }

        List<String> list = new ArrayList<>();
        // 挨个处理本地加载失败的的库
        for (String zipId : libsZipId) {

            // 已经加载成功的就不需要单独处理了
            if (successLoadedLibsZipIdMap != null && successLoadedLibsZipIdMap.containsKey(zipId)) {
                continue;
            }
            //原始插件数据
            String[] libsList = PlayKernelLibrarysMapping.getLibsArrayByZipId(zipId);
            // One zip id with no library list makes the whole result null and drops names already
            // collected. Example: kernel "1" has zips 6,5,7,10; if the map holds keys "6" and "5",
            // the result holds the load-format names of libmctoffmpeg.so and libhcdnlivenet.so.
            if (StringUtils.isEmptyArray(libsList)) {
                return null;
            }
            //add to list
            for (String lib : libsList) {
                list.add(Tools.libsPath2LoadFormat(lib));
            }
        }

        // If every zip was already loaded, this is an empty array rather than null.
        return list.toArray(new String[list.size()]);
    }

    static String getZipFileName(LibraryItem item) {
        return getZipFileNamePreFix(item) + ".zip";
    }

    static String getZipFileNamePreFix(@NonNull LibraryItem item) {
        // Version 3, md5 "abc" and size 100 for zip "5" give "libs-5_3_abc_100_", and the trailing
        // underscore stays before ".zip" is appended.
        return "libs-" + (item.zipId) + "_"
                +item.version + "_"
                +item.md5Value + "_"
                + item.fileSize + "_";
    }

    /**
     * @param context Context
     * @param item    LibraryItem
     * @return absolute path of zip file.
     */
    public static String getZipFileSavePath(Context context, LibraryItem item) {
        // Relies on getLibsBaseDir ending in a slash, since the file name is appended with no
        // separator.
        return getLibsBaseDir(context) + getZipFileName(item);
    }


}
