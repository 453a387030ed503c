/*
 * Holds key/value settings in a java.util.Properties and reads them back as typed values with
 * caller-supplied defaults. Settings arrive through load from a stream or a file path, or through
 * setProperty, and each later load or set overwrites earlier values for the same keys. The typed
 * getters all go through getProperty(key), which yields an empty string for absent keys, so absent
 * and empty values both fall back to the default.
 */
package org.velreren.context.property;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.velreren.basecore.io.FileUtils;
import org.velreren.context.error.ErrorHandler;

public class Configuration {

    private Properties mProperties = new Properties();

    /**
     * Any non-empty value other than a case-insensitive true, such as yes or 1, parses as false
     * instead of taking the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        String value = getProperty(key);
        // Unparseable or out-of-range text, such as 3000000000 for an int, is reported to
        // ErrorHandler and the default is returned.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            }catch (NumberFormatException e) {
                ErrorHandler.handleError(e);
            }
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        String value = getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            }catch (NumberFormatException e) {
                ErrorHandler.handleError(e);
            }
        }
        return defaultValue;
    }

    public String getProperty(String key) {
        return mProperties.getProperty(key, "");
    }

    public String getString(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /**
     * The stream is read with the platform default charset and is not closed here, so the caller
     * owns it.
     */
    public boolean load(InputStream in) {
        try {
            mProperties.load(new InputStreamReader(in));
            return true;
        } catch (IOException e) {
            ErrorHandler.handleError(e);
            return false;
        }
    }

    public boolean load(String key) {
        File f = new File(key);
        // Returns false without reporting anything when the path is missing or names a directory.
        if (!f.exists() || !f.isFile()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            mProperties.load(in);
            return true;
        } catch (IOException e) {
            ErrorHandler.handleError(e);
        } finally {
            FileUtils.silentlyCloseCloseable(in);
        }
        return false;
    }


    public void setProperty(String key, String value) {
        mProperties.setProperty(key, value);
    }

    public String getProperty(String key, String value) {
        return mProperties.getProperty(key, value);
    }

}
