package org.velreren.android.network.share.ipv6.common;

/** Where the IPv6 settings fetched from the configuration server are kept between runs. */
public interface IStorage {

    /** The stored value, or an empty string when none is stored. */
    String read(String key);

    void save(String key, String value);
}
