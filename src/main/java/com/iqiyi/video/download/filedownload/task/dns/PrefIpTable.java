/*
 * Static fallback table mapping an operator key to its list of preferred resolver addresses,
 * filled once when the class initialises.
 */
package com.iqiyi.video.download.filedownload.task.dns;

import java.util.ArrayList;
import java.util.HashMap;

public class PrefIpTable {

    public static HashMap<String, ArrayList<String>> table = new HashMap<>();
    
    static {
        addPrefIp("", "");
        addPrefIp("", "");
        addPrefIp("", "");
        addPrefIp("", "");
        addPrefIp("", "");
        addPrefIp("", "");
    }

    /**
     * Appends to an existing key's list or starts a new one; duplicate pairs are kept, so a
     * repeated address is more likely to be drawn by the uniform random pick.
     */
    public static void addPrefIp(String key, String ip) {
        if (table.containsKey(key)) {
            table.get(key).add(ip);
        } else {
            ArrayList<String> ips = new ArrayList<>();
            ips.add(ip);
            table.put(key, ips);
        }
    }
}
