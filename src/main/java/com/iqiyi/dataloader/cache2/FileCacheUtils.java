/*
 * Writes and reads whole strings as files under the app cache directory, one file per key at
 * "<cacheDir>/Comic/cache/<key>_cache". Both methods build the same path, so a key saved with
 * saveToCache is read back by loadFromCache. I/O failures are only logged and never reach the
 * caller.
 */
package com.iqiyi.dataloader.cache2;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.AcgLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileCacheUtils {
    /**
     * 保存数据到指定目录的指定文件
     *
     * @param context 上下文对象
     * @param fileKey 文件标识
     * @param content 文件内容
     */
    public static void saveToCache(Context context, String fileKey, String content) {
        BufferedWriter bufferedWriter = null;
        try {
            String parentPath = context.getCacheDir().getAbsolutePath() + CachePaths.cacheDir;
            File parentFile = new File(parentPath);
            // Stops silently if the folder is missing and cannot be created, so the caller gets no
            // sign that nothing was saved.
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                return;
            }

            // For fileKey "comment_list" this yields ".../Comic/cache/comment_list_cache".
            File cacheFile = new File(parentPath + fileKey + "_cache");
            if (!cacheFile.exists() && !cacheFile.createNewFile()) {
                return;
            }

            // FileWriter without the append flag truncates the file, so each save replaces the
            // previous content entirely.
            bufferedWriter = new BufferedWriter(new FileWriter(cacheFile));
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (IOException e) {
            AcgLog.logNetMessage(e.getMessage());
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    AcgLog.logNetMessage(e.getMessage());
                }
            }
        }
    }

    /**
     * 加载缓存文件数据
     *
     * @param context 上下文对象
     * @param fileKey 文件标识
     * @return 返回文件内容
     */
    public static String loadFromCache(Context context, String fileKey) {
        BufferedReader bufferedReader = null;
        String result = null;
        try {
            String parentPath = context.getCacheDir().getAbsolutePath() + CachePaths.cacheDir;
            File cacheFile = new File(parentPath + fileKey + "_cache");

            // A missing file returns null, while an existing empty file returns "", so callers can
            // tell the two apart.
            if (!cacheFile.exists()) {
                return null;
            }

            bufferedReader = new BufferedReader(new FileReader(cacheFile));
            StringBuilder stringBuilder = new StringBuilder();
            String content;
            // readLine strips line terminators and nothing puts them back, so saved "a\nb" loads
            // as "ab".
            while ((content = bufferedReader.readLine()) != null) {
                stringBuilder.append(content);
            }
            result = stringBuilder.toString();
        } catch (Exception e) {
            AcgLog.logNetMessage(e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    AcgLog.logNetMessage(e.getMessage());
                }
            }
        }
        return result;
    }
}
