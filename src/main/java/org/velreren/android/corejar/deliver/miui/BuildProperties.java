/*
 * Loads the system partition's build.prop into a java.util.Properties and answers queries by
 * delegating to it. Each newInstance call reads the file again, so a caller querying several keys
 * through separate instances pays one file read per instance. A missing, unreadable or failing
 * file leaves the properties empty rather than failing, so lookups then yield null or the given
 * default.
 */
package org.velreren.android.corejar.deliver.miui;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.velreren.basecore.utils.ExceptionUtils;

    public class BuildProperties {
        /**
         * Filled only in the constructor; stays empty when the file could not be read.
         */
        private final Properties properties;
        private BuildProperties() {
            properties = new Properties();
            FileInputStream fis = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                // Skipping a missing or unreadable file avoids an exception and leaves the map
                // empty.
                if (file.exists() && file.canRead()) {
                    fis = new FileInputStream(file);
                    properties.load(fis);
                }
            } catch (IOException e) {
                // Load errors are logged and swallowed, so the constructor never throws; entries
                // parsed before the failure stay in the map.
                ExceptionUtils.printStackTrace(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }

        public static BuildProperties newInstance() throws IOException {
            return new BuildProperties();
        }

        public boolean containsKey(final Object key) {
            return properties.containsKey(key);
        }

        public boolean containsValue(final Object value) {
            return properties.containsValue(value);
        }

        /**
         * Returns the Properties' own backed view, as keySet and values also do, so changes made
         * through these views alter this instance's entries.
         */
        public Set<Map.Entry<Object, Object>> entrySet() {
            return properties.entrySet();
        }

        public String getProperty(final String name) {
            return properties.getProperty(name);
        }

        public boolean isEmpty() {
            return properties.isEmpty();
        }

        public Set<Object> keySet() {
            return properties.keySet();
        }

        public Enumeration<Object> keys() {
            return properties.keys();
        }

        public int size() {
            return properties.size();
        }

        public Collection<Object> values() {
            return properties.values();
        }

        /**
         * Falls back to defaultValue only when the key is absent; a key present with an empty
         * value returns "".
         */
        public String getProperty(String name, String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

    }
