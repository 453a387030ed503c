package com.velreren.security.fingerprint.util;

import com.velreren.security.fingerprint.model.CloudConfigData;

/**
 * The cloud config of this process: as parsed, as the decompressed bytes the native check reads,
 * and whether it is usable.
 */
public class ConfigCache {
    public static volatile CloudConfigData cloudConfig;
    public static volatile byte[] cloudConfigBytes;
    public static volatile boolean cloudConfigOk = true;
}
