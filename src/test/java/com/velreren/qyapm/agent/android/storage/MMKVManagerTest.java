package com.velreren.qyapm.agent.android.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The APM's store is MMKV (served), whose native library no JVM loads: set-up marks the store
 * tried and off, no instance is made, and a storage without one answers empty.
 */
@RunWith(HostRunner.class)
public class MMKVManagerTest {

    @Test
    public void withoutItsNativeLibraryTheStoreIsOffAndStoragesAnswerEmpty() {
        MMKVManager.initMMKV(null);
        assertFalse("no context: not tried yet", MMKVManager.sInitialized);

        MMKVManager.initMMKV(RuntimeEnvironment.getApplication());
        assertTrue(MMKVManager.sInitialized);
        assertFalse(MMKVManager.sMMKVEnable);
        assertNull(MMKVManager.newInstance("apm-network-summary", "/apm-network"));

        Storage storage = new Storage() {
        };
        storage.mmkv = MMKVManager.newInstance("apm-network-common", "/apm-network");
        assertNull(storage.getAllKeys());
        assertEquals(0, storage.count());
        assertFalse(storage.containsKey("k"));
        storage.removeValueForkey("k");
        storage.clearAll();
    }
}
