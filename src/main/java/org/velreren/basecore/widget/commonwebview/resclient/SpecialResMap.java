/*
 * Builds an index of offline resources for one business path. init resolves a cache directory
 * "singleWeb/<bizPath>" and posts a background job that parses the fnmap.json file in it. Each
 * entry under "files" is merged into resMap as key → directory + "/" + name. initMap builds each
 * new map as a copy and then swaps the volatile reference, so readers see either the whole old map
 * or the whole new one. IO and JSON errors are swallowed, which leaves the map as it was.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;

public class SpecialResMap {
    /**
     * getResMap hands out this same map instance, so callers share it with the loader.
     */
    private volatile HashMap<String, String> resMap;

    private static String TAG = "ResMap";
    private static SpecialResMap instance = null;

    /**
     * Absolute path of the cache directory; each init call overwrites it.
     */
    private String default_dir = "";


    private SpecialResMap() {
    }

    public synchronized static SpecialResMap getInstance() {
        if (instance == null) {
            instance = new SpecialResMap();
        }
        return instance;
    }

    private static String SPECIAL_RES_ROOT_DIR = "singleWeb";

    // 异步读取json文件并存入内存
    private void initH5Offline(final String dir) {
        // Parsing runs on a background job, so getResMap may still be empty right after init
        // returns; the parsed entries appear all at once.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File tmpFile : files) {
                        // Only a regular file named exactly fnmap.json is parsed; with no such
                        // file the map stays unchanged.
                        if (tmpFile != null && tmpFile.isFile()) {
                            if (tmpFile.getName().equals("fnmap.json")) {
                                parceSingleResMap(tmpFile, dir);
                            }
                        }
                    }
                }

            }
        }, "initH5Offline");
    }

    /**
     * Synchronized so two parses cannot both copy the same old map and drop each other's entries.
     * Copying resMap needs it to be non-null, which init ensures before posting the job. Example:
     * {"files":{"a.js":{"name":"a_1.js"}}} in dir D adds "a.js" → "D/a_1.js"; a key seen again
     * overwrites its earlier path.
     */
    private synchronized void initMap(JSONObject jsonObject, String defultDir) throws JSONException {
        JSONObject filesJson = jsonObject.getJSONObject("files");
        HashMap<String, String> map = new HashMap<String, String>(resMap);
        Iterator<String> iterator = filesJson.keys();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            StringBuffer sb = new StringBuffer(defultDir);

            sb.append("/").append(filesJson.getJSONObject(key).getString("name"));
            map.put(key, sb.toString());
        }
        // Published only after every entry is added, so a failure partway leaves the old map in
        // place.
        resMap = map;
        DebugLog.log(TAG, "SpecialResMap size() ---- > " + resMap.size());
    }

    private void parceSingleResMap(File file, String defultDir) {
        InputStream is = null;
        if (!file.exists()) {
            return;
        }
        try {
            is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            // The bytes are decoded as UTF-8. A missing "files" object or an entry with no "name"
            // throws JSONException, which is caught below.
            String json = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            initMap(jsonObject, defultDir);
        } catch (IOException e) {

        } catch (JSONException e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public HashMap<String, String> getResMap() {
        // Before init this returns a fresh empty map rather than null.
        if (resMap == null) {
            return new HashMap<>();
        }
        return resMap;
    }


    /**
     * Repeated calls keep existing entries and merge in newly parsed ones.
     */
    public void init(Context context, String bizPath) {
        if (resMap == null) {
            resMap = new HashMap<String, String>();
        }
        File specialPath = StorageCheckor.getInternalDataCacheDir(context,
                SPECIAL_RES_ROOT_DIR + File.separator + bizPath);
        default_dir = specialPath.getAbsolutePath();
        initH5Offline(default_dir);
    }


}
