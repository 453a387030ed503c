package org.velreren.basecore.widget.commonwebview.resclient;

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

/**
 * The web view's offline H5 resources: each package folder under the cache dir holds an
 * fnmap.json whose "files" map a resource key to a file name in that folder; the map gives each
 * key the file's absolute path (SpecialResMap does the same for the single-page packages).
 * Parsing runs on a background job, so the map fills after getInstance returns.
 */
public class ResMap {
    private static final String TAG = "ResMap";
    private static final HashMap<String, ResMap> sInstances = new HashMap<>();

    private final HashMap<String, String> resMap = new HashMap<>();

    private ResMap(final String dir) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                load(new File(dir));
            }
        }, "ResMap");
    }

    public static synchronized ResMap getInstance(String dir) {
        ResMap map = sInstances.get(dir);
        if (map == null) {
            map = new ResMap(dir);
            sInstances.put(dir, map);
        }
        return map;
    }

    public HashMap<String, String> getResMap() {
        return resMap;
    }

    private void load(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File map = new File(f, "fnmap.json");
                if (map.isFile()) {
                    parse(map, f.getAbsolutePath());
                }
            } else if (f.getName().equals("fnmap.json")) {
                parse(f, dir.getAbsolutePath());
            }
        }
        DebugLog.log(TAG, "ResMap size() ---- > " + resMap.size());
    }

    private void parse(File file, String folder) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = is.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject files = new JSONObject(new String(buffer, 0, read, "UTF-8")).getJSONObject("files");
            Iterator<String> keys = files.keys();
            synchronized (resMap) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    resMap.put(key, folder + "/" + files.getJSONObject(key).getString("name"));
                }
            }
        } catch (IOException | JSONException e) {
            DebugLog.log(TAG, "bad fnmap ", file.getAbsolutePath());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
