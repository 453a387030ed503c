/*
 * Base for the MMKV-backed stores. Subclasses assign mmkv, and each helper here does nothing, or
 * returns null, 0 or false, when mmkv is null or the native call throws UnsatisfiedLinkError,
 * which is printed and not rethrown.
 */
package com.velreren.qyapm.agent.android.storage;

import com.tencent.mmkv.MMKV;

public abstract class Storage {
    public MMKV mmkv;

    /**
     * Returns null rather than an empty array when unavailable; callers check for both.
     */
    public String[] getAllKeys() {
        String[] keys = null;

        if (mmkv != null) {
            try{
                keys = mmkv.allKeys();
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }

        return keys;
    }

    public void clearAll() {
        if (mmkv != null) {
            try{
                mmkv.clearAll();
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
    }


    /**
     * A failure reads as 0, which the subclasses' count checks treat as an empty store.
     */
    public long count() {
        long count = 0;
        if (mmkv != null) {
            try{
                count = mmkv.count();
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }

        return count;
    }

    public void removeValueForkey(String key){
        if (mmkv != null) {
            try{
                mmkv.removeValueForKey(key);
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
    }

    public void removeValuesForKeys(String[] keys){
        if (mmkv != null) {
            try{
                mmkv.removeValuesForKeys(keys);
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
    }

    public boolean containsKey(String key){
        boolean contain = false;
        if (mmkv != null) {
            try{
                contain = mmkv.containsKey(key);
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
        return contain;
    }

}
