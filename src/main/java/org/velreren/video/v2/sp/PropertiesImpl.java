/*
 * Persists each preference group as a Java properties file at
 * <filesDir>/.config/<spName>.properties. Every read reloads that file into an in-memory
 * Properties object kept per group. Every write reloads the file, sets one key and rewrites the
 * whole file. Values are stored as text, and the typed getters parse them back, returning the
 * caller's default when the key is missing or unparsable. I/O errors are printed and swallowed,
 * and the in-memory copy is used as the result.
 */
package org.velreren.video.v2.sp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.util.FileUtil;

public class PropertiesImpl implements ISharedPreference {
    /**
     * Holds one Properties object per group name, reused across calls. Loading the file into it
     * adds or overwrites keys but does not remove keys that are no longer in the file.
     */
    private Map<String, Properties> mProperties = new ConcurrentHashMap<>();

    /**
     * Returns the cached Properties for the group, creating and caching an empty one on first use.
     */
    private Properties getProperties(String spName) {
        Properties properties = this.mProperties.get(spName);
        if (properties != null) {
            return properties;
        }
        Properties newProperties = new Properties();
        this.mProperties.put(spName, newProperties);
        return newProperties;
    }

    /**
     * Reads the latest file first so that the rewrite keeps the group's other keys. String.valueOf
     * turns a null value into the text null, which later reads return as-is.
     */
    private void putValue(Context context, String spName, String key, Object value) {
        Properties readProperties = readProperties(context, spName);
        readProperties.put(key, String.valueOf(value));
        writeProperties(context, spName, readProperties);
    }

    /**
     * Loads the group file, if present, into the cached object and returns that same object. If
     * opening or loading throws an IOException, the trace is printed and the object is returned
     * with whatever it already held, possibly partly loaded. Any other throwable closes the stream
     * and propagates.
     */
    private Properties readProperties(Context context, String spName) {
        Properties properties = getProperties(spName);
        File file = new File(context.getFilesDir(), ".config/" + spName + ".properties");
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                FileInputStream openedStream = new FileInputStream(file);
                try {
                    properties.load(openedStream);
                    FileUtil.closeQuietly(openedStream);
                } catch (IOException e) {
                    fileInputStream = openedStream;
                    e.printStackTrace();
                    FileUtil.closeQuietly(fileInputStream);
                    return properties;
                } catch (Throwable t) {
                    fileInputStream = openedStream;
                    FileUtil.closeQuietly(fileInputStream);
                    throw t;
                }
            } catch (IOException e) {
                e.printStackTrace();
                FileUtil.closeQuietly(fileInputStream);
                return properties;
            }
        }
        return properties;
    }

    /**
     * Writes every entry of the given Properties over the group file, creating the file first when
     * it is absent. IOExceptions are printed and dropped, so callers get no signal that the file
     * was not updated.
     */
    private void writeProperties(Context context, String spName, Properties properties) {
        File file = new File(context.getFilesDir(), ".config/" + spName + ".properties");
        FileOutputStream fileOutputStream = null;
        try {
            // The .config directory is created first, since createNewFile needs it to exist.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream openedStream = new FileOutputStream(file);
            try {
                properties.store(openedStream, "");
                FileUtil.closeQuietly(openedStream);
            } catch (IOException e) {
                fileOutputStream = openedStream;
                e.printStackTrace();
                FileUtil.closeQuietly(fileOutputStream);
            } catch (Throwable t) {
                fileOutputStream = openedStream;
                FileUtil.closeQuietly(fileOutputStream);
                throw t;
            }
        } catch (IOException e) {
            e.printStackTrace();
            FileUtil.closeQuietly(fileOutputStream);
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public boolean getBoolean(Context context, String spName, String key, boolean def) {
        // A missing key yields String.valueOf(def), which parses back to def. Boolean.parseBoolean
        // does not throw: only text equal to true, ignoring case, gives true, so a stored value
        // such as yes reads as false.
        String property = readProperties(context, spName).getProperty(key, String.valueOf(def));
        try {
            return Boolean.parseBoolean(property);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public Float getFloat(Context context, String spName, String key, float def) {
        String property = readProperties(context, spName).getProperty(key, String.valueOf(def));
        try {
            return Float.parseFloat(property);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public int getInt(Context context, String spName, String key, int def) {
        // Non-numeric text such as abc makes parseInt throw NumberFormatException, so def is
        // returned. The value 2147483648 is out of int range and also falls back to def.
        String property = readProperties(context, spName).getProperty(key, String.valueOf(def));
        try {
            return Integer.parseInt(property);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public long getLong(Context context, String spName, String key, long def) {
        String property = readProperties(context, spName).getProperty(key, String.valueOf(def));
        try {
            return Long.parseLong(property);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public String getString(Context context, String spName, String key, String def) {
        // The default is returned only when the key is absent, and def may be null.
        return readProperties(context, spName).getProperty(key, def);
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putBoolean(Context context, String spName, String key, boolean value) {
        putValue(context, spName, key, Boolean.valueOf(value));
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putFloat(Context context, String spName, String key, float value) {
        putValue(context, spName, key, Float.valueOf(value));
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putInt(Context context, String spName, String key, int value) {
        putValue(context, spName, key, Integer.valueOf(value));
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putLong(Context context, String spName, String key, long value) {
        putValue(context, spName, key, Long.valueOf(value));
    }

    @Override // org.velreren.video.v2.sp.ISharedPreference
    public void putString(Context context, String spName, String key, String value) {
        putValue(context, spName, key, value);
    }
}
