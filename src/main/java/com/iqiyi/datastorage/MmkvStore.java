/*
 * Wraps an MMKV handle so that each read, write, contains, remove and clear call catches
 * UnsatisfiedLinkError from the native layer instead of propagating it. On that error it prints
 * the stack trace and returns the caller's default on reads, false on writes and contains, or does
 * nothing on removal. Callers such as MmkvBackedStorage therefore see a missing key rather than a
 * crash, and fall back to their backup store.
 */
package com.iqiyi.datastorage;

import com.tencent.mmkv.MMKV;

import java.util.Set;

import org.velreren.basecore.utils.ExceptionUtils;

public class MmkvStore {
    /**
     * Set once in the constructor and used by every method; a null handle would surface as a
     * NullPointerException, which is not caught.
     */
    private MMKV mmkv;

    public MmkvStore(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    public boolean decodeBool(String key, boolean defValue) {
        try {
            // Only UnsatisfiedLinkError is caught; any other exception from MMKV propagates to the
            // caller.
            return mmkv.decodeBool(key, defValue);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return defValue;
        }
    }

    public boolean encodeBool(String key, boolean value) {
        try {
            // Returns MMKV's own success flag, or false when the native call could not run.
            return mmkv.encode(key, value);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return false;
        }

    }

    public int decodeInt(String key, int defValue) {
        try {
            return mmkv.decodeInt(key, defValue);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return defValue;
        }

    }

    public boolean encodeInt(String key, int value){
        try {
            return mmkv.encode(key, value);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return false;
        }

    }

    public long decodeLong(String key, long defValue) {
        try {
            return mmkv.decodeLong(key, defValue);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return defValue;
        }

    }

    public boolean encodeLong(String key, long value){
        try {
            return mmkv.encode(key, value);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return false;
        }

    }

    public float decodeFloat(String key, float defValue) {
        try {
            return mmkv.decodeFloat(key, defValue);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return defValue;
        }

    }

    public boolean encodeFloat(String key, float value){
        try {
            return mmkv.encode(key, value);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return false;
        }

    }

    public String decodeString(String key, String defValue){
        try {
            return mmkv.decodeString(key, defValue);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return defValue;
        }

    }

    public boolean encodeString(String key, String value) {
        try {
            return mmkv.encode(key, value);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return false;
        }

    }

    public Set<String> decodeStringSet(String key, Set<String> defValue) {
        try {
            // On link failure the caller's default comes back unchanged, which may be null as
            // passed by MmkvBackedStorage.
            return mmkv.decodeStringSet(key, defValue);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return defValue;
        }

    }
    public boolean encodeStringSet(String key, Set<String> values) {
        try {
            return mmkv.encode(key, values);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return false;
        }

    }

    public boolean contains(String key) {
        try {
            // Answering false on link failure makes MmkvBackedStorage treat the key as absent and
            // ask the backup.
            return mmkv.contains(key);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
            return false;
        }
    }

    public void removeValue(String key) {
        try {
            // Failure is only logged; the key may still be present afterwards.
            mmkv.removeValueForKey(key);
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);
        }

    }

    public void clearAll() {
        try {
            mmkv.clearAll();
        } catch (UnsatisfiedLinkError ules) {
            ExceptionUtils.printStackTrace(ules);

        }
    }
}
