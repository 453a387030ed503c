/*
 * Builds an in-memory lookup from resource names to file paths under a "cloud_res" directory in
 * the app's internal files area. A scan walks a directory tree for files named "config", parses
 * each as JSON and reads every entry of its "hight_pri" object into a shared concurrent map. A
 * mapped path is the name of the config file's grandparent directory joined with the entry's
 * value, and getResFilePath prefixes it with the root directory. Lookups return an empty string
 * until initConfig, getConfigFiles or getConfigFilesById has run; later scans add entries and
 * overwrite keys they repeat.
 */
package org.velreren.context.cloudres;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class CloudResPatchManager {

    public static final String TAG = "CloudResPatchManager";

    private volatile static CloudResPatchManager mInstance = null;
    private static final String RES_FILE_DIR = "cloud_res";

    private String all_img_root_dir = "";

    /**
     * Resource name to path relative to all_img_root_dir; filled only by the private
     * getConfigFiles and never cleared.
     */
    private Map<String, String> cloudResMap = new ConcurrentHashMap<>();

    private CloudResPatchManager() {
        all_img_root_dir = getRootDir(QyContext.getAppContext());
    }

    private LinkedList<String> getConfigFilepath(String path) {
        LinkedList<String> list = new LinkedList<>();
        resuceConfigFiles(new File(path), list);
        return list;
    }

    public static CloudResPatchManager getInstance() {
        if (null == mInstance) {
            synchronized (CloudResPatchManager.class) {
                if (null == mInstance) {
                    DebugLog.d(TAG, "mInstance = null");
                    mInstance = new CloudResPatchManager();
                }
            }
        }
        return mInstance;
    }

    private String getRootDir(Context context) {
        String dir_name = RES_FILE_DIR;
        File dir =
                StorageCheckor.getInternalDataFilesDir(context, dir_name);
        return dir.getAbsolutePath();
    }


    /**
     * Recursively collects the paths of all files named "config" under the given directory.
     */
    private void resuceConfigFiles(File pathFile, LinkedList<String> list) {
        if (pathFile == null || !pathFile.exists()) {
            return;
        }
        // A start path that is a plain file yields no entries, so the list only ever holds configs
        // found inside directories.
        if (pathFile.isFile()) {
            return;
        }
        File[] files = pathFile.listFiles();
        if (pathFile.listFiles() == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                resuceConfigFiles(file, list);
            } else if (file.getName().equals("config")) {
                list.add(file.getAbsolutePath());
            }
        }
    }

    public void getConfigFiles() {
        getConfigFiles(all_img_root_dir);
    }

    public void getConfigFilesById(String version) {
        // Limits the scan to one subdirectory, so keys from other versions already in the map are
        // left as they are.
        String dir = all_img_root_dir + File.separator + version;
        getConfigFiles(dir);
    }

    /**
     * Only builds the path "<root>/<version>.zip" and does not check that the file exists.
     */
    public String getFilePath(String version, Context context) {
        File zip_file = new File(getRootDir(context), version + ".zip");
        return zip_file.getAbsolutePath();
    }


    /**
     * @param res_name
     * @return the resource's path if res_name is known, else an empty string
     */
    public String getResFilePath(String res_name) {
        DebugLog.log(TAG, "MAP SIZE:" + cloudResMap.size());
        if (TextUtils.isEmpty(res_name))
            return "";

        // Example: if "logo" was mapped to "v3/img/logo.png", this returns root +
        // "/v3/img/logo.png".
        if (cloudResMap.containsKey(res_name)) {
            String r = all_img_root_dir + File.separator + cloudResMap.get(res_name);
            return r;
        }
        return "";
    }

    public void initConfig(Context context) {
        String root = getRootDir(context);
        getConfigFiles(root);
    }

    private void getConfigFiles(String rootdir) {
        DebugLog.log(TAG, "getConfigFiles: " + rootdir);
        LinkedList<String> list = getConfigFilepath(rootdir);
        for (String s : list) {
            DebugLog.log(TAG, "config file: " + s);
            File file = new File(s);
            // The grandparent names the version, so root/v3/a/config tags its entries with "v3".
            File m_file = file.getParentFile().getParentFile();
            String version_name = m_file.getName();

            String length = FileUtils.fileToString(s);
            try {
                JSONObject object = new JSONObject(length);
                JSONObject large_data_jsonObj = object.getJSONObject("hight_pri");
                Iterator<String> it = large_data_jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = large_data_jsonObj.getString(key);
                    // Example: {"hight_pri":{"logo":"img/logo.png"}} in root/v3/a/config maps
                    // "logo" to "v3/img/logo.png".
                    String path = version_name + File.separator + value;
                    cloudResMap.put(key, path);
                }
            } catch (JSONException e) {
                // A config that fails to parse, or has no "hight_pri" object, is skipped and the
                // loop moves on to the next one.
                e.printStackTrace();
            }
        }
    }
}
