package com.iqiyi.device.grading.config;

/**
 * A device grading config: the values the grading server gave this device by name, and the key
 * that tells one result from another (configs order by it).
 */
public interface IGConfig extends Comparable<IGConfig> {
    String resultKey();

    String value(String name);

    String value(String name, String defaultValue);

    boolean valueBool(String name);

    boolean valueBool(String name, boolean defaultValue);

    float valueFloat(String name);

    float valueFloat(String name, float defaultValue);

    int valueInt(String name);

    int valueInt(String name, int defaultValue);
}
