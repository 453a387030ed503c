/*
 * A process-wide store of up to 20 string entries that pair an id with its data, reached through
 * getInstance. Inserts write into a fixed array used as a ring, so once all 20 slots are full the
 * oldest slot is overwritten. An id that is already present is never replaced. Lookups scan every
 * slot, and both public methods synchronize on the single instance.
 */
package com.norvabex.ads.internal.common;

public class StaticData {

    private int nextIndex = 0;
    private static final int MAX_TUNNEL_DATA_ENTRIES = 20;
    private Entry[] entries;

    public StaticData() {
        entries = new Entry[MAX_TUNNEL_DATA_ENTRIES];
    }

    public static class Entry {
        public String key;
        public String value;

        Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * The enum constant is created once by the JVM, the first time getInstance touches it, and
     * that is when the shared instance is built.
     */
    private enum MyEnumSingleton {

        singletonFactory;

        private StaticData instance;

        private MyEnumSingleton() {
            instance = new StaticData();
        }

        public StaticData getInstance() {
            return instance;
        }

    }


    public static StaticData getInstance() {
        return MyEnumSingleton.singletonFactory.getInstance();
    }

    /**
     * Returns the index of the first slot whose key equals requestId, or -1 when none does. An
     * exception thrown during the scan is logged and also yields -1.
     */
    private int findIndex(String requestId) {
        int i = 0;
        try{
            // entries form a ring buffer, so every slot may hold data
            for (; i < entries.length; ++i) {
                if(entries[i] != null) {
                    if (requestId.equals(entries[i].key)) {
                        return i;
                    }
                }
            }
        }
        catch (Exception e){
            Logger.error(e.toString());
        }
        return -1;
    }

    public synchronized void insertTunnelData2(String id, String data) {
        if (AdsSdkUtils.isNotEmpty(id) && AdsSdkUtils.isNotEmpty(data)) {
            Logger.debug("insertTunnelData(): " + hashCode() + ", " + id);
            // we've store info for this block, no need to override it
            if (findIndex(id) < 0) {
                try {
                    Entry entry = new Entry(id, data);
                    entries[nextIndex] = entry;
                    // For example, after writing slot 19 nextIndex becomes (19 + 1) % 20 = 0, so
                    // the next new id replaces slot 0.
                    nextIndex = (nextIndex + 1) % MAX_TUNNEL_DATA_ENTRIES;
                }
                catch (Exception e){
                    Logger.error(e.toString());
                }

            }
        } else {
            Logger.debug("insertTunnelData(): id or data is empty!");
        }
    }

    public synchronized String getTunnelData2(String id) {
        if (!AdsSdkUtils.isNotEmpty(id)) {
            // An empty id returns "" without scanning. An id that is not found also returns "".
            return "";
        }

        String data = "";
        int index = findIndex(id);
        Logger.debug("getTunnelData(): " + hashCode() + ", " + id + ", index: " + index);
        if (index > -1) {
            data = entries[index].value;
        }
        return data;
    }

}
