package com.velreren.security.fingerprint.model;

import java.util.Map;

/**
 * The fingerprint SDK's cloud config for Android: its version and the key config of each file
 * (none when the config lists no keys).
 */
public class CloudConfigData implements DfpResult {

    private final String version;
    private final Map<String, KeyConfig> keys;

    public CloudConfigData(String version, Map<String, KeyConfig> keys) {
        this.version = version;
        this.keys = keys;
    }

    public String getVersion() {
        return version;
    }

    /** The key config of each file name; null when the config has no "keys". */
    public Map<String, KeyConfig> getKeys() {
        return keys;
    }

    /** One file's key config: its offset ("ofs"), package ("pkg") and "erp" flag. */
    public static class KeyConfig {
        public final String ofs;
        public final String pkg;
        public final int erp;

        public KeyConfig(String ofs, String pkg, int erp) {
            this.ofs = ofs;
            this.pkg = pkg;
            this.erp = erp;
        }
    }
}
