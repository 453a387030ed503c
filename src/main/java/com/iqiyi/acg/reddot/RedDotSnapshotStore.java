/*
 * Persists red dot configs as JSON, one file per user id in a folder named by that id, and reads
 * them back for the manager's merge. Each save starts a new thread and replaces the file, while
 * loading runs on the caller's thread. An I/O or JSON failure is printed and results in no write
 * or an empty map.
 */
package com.iqiyi.acg.reddot;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.tracking.AppState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RedDotSnapshotStore {
    /**
     * Deletes the old file first and gives up if the delete or the folder creation fails. An empty
     * JSON string, which toJson returns on error, leaves no file.
     */
    private static void saveSnapshot(final String userId, final Map<String, RedDotConfig> configs) {
        // Path is under the app's files directory.
        File snapshotFile = new File(AppState.context.getFilesDir(), userId + File.separator + "redDotSnapshot.json");
        if (snapshotFile.exists()) {
            if (!snapshotFile.delete()) {
                return;
            }
        }
        if (!snapshotFile.getParentFile().exists()) {
            if (!snapshotFile.getParentFile().mkdirs()) {
                return;
            }
        }

        String json = RedDotTreeHelper.toJson(configs);
        if (!TextUtils.isEmpty(json)) {
            writeFile(json, snapshotFile);
        }
    }

    public static void saveAsync(final Map<String, RedDotConfig> configs, final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (configs == null || configs.size() == 0) {
            return;
        }

        // The live configs map is serialized when this thread runs, not at the call, so any
        // changes made before then are included.
        Thread saveThread = new Thread() {
            @Override
            public void run() {
                saveSnapshot(userId, configs);
            }
        };
        saveThread.start();
    }

    /**
     * FileWriter uses the platform default charset. Flush and close are tried separately, so a
     * failed flush still closes the file.
     */
    private static void writeFile(String content, File file) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(file);
            fw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fw) {
                try {
                    fw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Map<String, RedDotConfig> loadSnapshot(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return new HashMap<>();
        }

        File file = new File(AppState.context.getFilesDir(), userId + File.separator + "redDotSnapshot.json");
        // A missing, directory, unreadable or zero-length file gives an empty map, as does a file
        // that fromJson cannot parse.
        if (file.exists() && !file.isDirectory() && file.canRead() &&
                file.length() > 0) {
            String fileContent = readFile(file);
            if (!TextUtils.isEmpty(fileContent)) {
                return RedDotTreeHelper.fromJson(fileContent);
            } else {
                return new HashMap<>();
            }
        } else {
            return new HashMap<>();
        }
    }

    private static String readFile(File file) {
        String result = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            // Decoded with the default charset. On an IOException the result stays null, which
            // loadSnapshot treats as empty.
            result = new String(bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return result;
    }
}
