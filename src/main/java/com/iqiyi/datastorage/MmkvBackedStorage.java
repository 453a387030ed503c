/*
 * Stores typed key-value pairs under one name in an MMKV instance, with a second KeyValueStore
 * from DataStorage.getStorage(name) as fallback and migration source. When both stores are
 * present, reads check MMKV first and fall back to the backup. When writing is enabled, a value
 * found only in the backup is copied into MMKV and deleted from the backup. Writes keep each key
 * in one place: they go to MMKV and drop the backup copy, or they go to the backup and drop the
 * MMKV copy. One lock guards migration, writes, removals and the weak listener map, and listeners
 * are called after each typed write, outside the lock.
 */
package com.iqiyi.datastorage;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MmkvBackedStorage implements com.iqiyi.datastorage.SharedStorage {
    private String name;
    /**
     * Null when DataStorage.isMmkvReady() was false at construction; it is never assigned later,
     * so every method then works on the backup alone.
     */
    private MmkvStore mmkv;
    /**
     * Loaded lazily by loadBackup and never set back to null; while null, reads go straight to
     * MMKV and removals skip it.
     */
    private KeyValueStore backup;
    private final Object lock = new Object();
    /**
     * One shared placeholder value, so the WeakHashMap below works as a weak set of listeners.
     */
    private static final Object listenerToken = new Object();
    private WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, Object> listeners;

    MmkvBackedStorage(String name) {
        if (DataStorage.isMmkvReady()) {
            MMKV mmkv = MMKV.mmkvWithID(name, 2);
            this.mmkv = new MmkvStore(mmkv);
        }
        this.name = name;
        // Runs after name is assigned, because both checkBackup and loadBackup read it.
        checkBackup();
    }

    private void checkBackup() {
        //有备份文件就直接加载，确认更新后在清除备份文件
        if (mmkv == null || !StorageUtils.isBackupEmpty(name)) {
            loadBackup();
            StorageUtils.logDebug("MMKV", "need check backup");
        }
    }

    private void loadBackup() {
        if (backup == null) {
            backup = DataStorage.getStorage(name);
            StorageUtils.logDebug("MMKV", "get backup, name=", name);
        }
    }

    /**
     * Does not load the backup; a key in a backup that was never loaded is left alone.
     */
    private void removeFromBackup(String key) {

        if (backup != null) {
            backup.removeKey(key);
        }
    }

    private void removeFromMmkv(String key) {
        if (mmkv != null) {
            mmkv.removeValue(key);
        }
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        if (mmkv != null) {
            if (backup != null) {
                synchronized (lock) {
                    boolean value = mmkv.decodeBool(key, defValue);
                    // The contains check runs only when decoding returned the default, so most
                    // hits cost one lookup. For example, if MMKV lacks the key, the backup holds
                    // true and defValue is false, then decode gives false, contains is false and
                    // the backup gives true; when writable, true is written to MMKV and removed
                    // from the backup, and true is returned.
                    if (value == defValue && !mmkv.contains(key)) {
                        value = backup.getBoolean(key, defValue);
                        // The backup.contains test also migrates a stored value equal to the
                        // default; when writing is disabled the value is returned unmigrated, and
                        // the next read repeats the fallback.
                        if (isBackupEnabled() && (value != defValue || backup.contains(key))) {
                            mmkv.encodeBool(key, value);
                            backup.removeKey(key);
                        }
                    }
                    return value;
                }
            } else {
                // Backup never loaded: MMKV is the only source.
                return mmkv.decodeBool(key, defValue);
            }
        } else if (backup != null) {
            return backup.getBoolean(key, defValue);
        }
        return defValue;
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        if (mmkv != null) {
            if (backup != null) {
                synchronized (lock) {
                    float value = mmkv.decodeFloat(key, defValue);
                    // Floats compare with ==, so a NaN defValue never matches and the backup is
                    // not consulted for that call.
                    if (value == defValue && !mmkv.contains(key)) {
                        value = backup.getFloat(key, defValue);
                        if (isBackupEnabled() && (value != defValue || backup.contains(key))) {
                            mmkv.encodeFloat(key, value);
                            backup.removeKey(key);
                        }
                    }
                    return value;
                }
            } else {
                return mmkv.decodeFloat(key, defValue);
            }
        } else if (backup != null) {
            return backup.getFloat(key, defValue);
        }
        return defValue;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        if (mmkv != null) {
            if (backup != null) {
                synchronized (lock) {
                    int value = mmkv.decodeInt(key, defValue);
                    if (value == defValue && !mmkv.contains(key)) {
                        value = backup.getInt(key, defValue);
                        if (isBackupEnabled() && (value != defValue || backup.contains(key))) {
                            mmkv.encodeInt(key, value);
                            backup.removeKey(key);
                        }
                    }
                    return value;
                }
            } else {
                return mmkv.decodeInt(key, defValue);
            }
        } else if (backup != null) {
            return backup.getInt(key, defValue);
        }
        return defValue;
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        if (mmkv != null) {
            if (backup != null) {
                synchronized (lock) {
                    long value = mmkv.decodeLong(key, defValue);
                    if (value == defValue && !mmkv.contains(key)) {
                        value = backup.getLong(key, defValue);
                        if (isBackupEnabled() && (value != defValue || backup.contains(key))) {
                            mmkv.encodeLong(key, value);
                            backup.removeKey(key);
                        }
                    }
                    return value;
                }
            } else {
                return mmkv.decodeLong(key, defValue);
            }
        } else if (backup != null) {
            return backup.getLong(key, defValue);
        }
        return defValue;
    }

    @Override
    public String getString(@NonNull String key, String defValue) {
        if (mmkv != null) {
            if (backup != null) {
                synchronized (lock) {
                    // Decoding with null rather than defValue tells an absent key apart from a
                    // stored string equal to defValue; defValue is applied only on return.
                    String value = mmkv.decodeString(key, null);
                    if (value == null && !mmkv.contains(key)) {
                        value = backup.getString(key, null);
                        if (isBackupEnabled() && (value != null || backup.contains(key))) {
                            mmkv.encodeString(key, value);
                            backup.removeKey(key);
                        }
                    }
                    // A null from both stores becomes defValue here, so callers see the same
                    // result as in the single-store branches.
                    return value == null ? defValue : value;
                }
            } else {
                return mmkv.decodeString(key, defValue);
            }
        } else if (backup != null) {
            return backup.getString(key, defValue);
        }

        return defValue;
    }

    @Override
    public Set<String> getStringSet(@NonNull String key, Set<String> defValues) {
        if (mmkv != null) {
            if (backup != null) {
                synchronized (lock) {
                    // Same null-sentinel scheme as getString, applied to string sets.
                    Set<String> values = mmkv.decodeStringSet(key, null);
                    if (values == null && !mmkv.contains(key)) {
                        values = backup.getStringSet(key, null);
                        if (isBackupEnabled() && (values != null || backup.contains(key))) {
                            mmkv.encodeStringSet(key, values);
                            backup.removeKey(key);
                        }
                    }
                    return values == null ? defValues : values;
                }
            } else {
                return mmkv.decodeStringSet(key, defValues);
            }
        } else if (backup != null) {
            return backup.getStringSet(key, defValues);
        }
        return defValues;
    }


    @Override
    public void setBooleanAndCommit(@NonNull String key, boolean value) {
        synchronized (lock) {
            // With MMKV available and writing enabled, MMKV takes the value. Otherwise the backup
            // is loaded first so it is non-null, and the MMKV copy is removed, because reads check
            // MMKV first and a stale value there would hide the new one.
            if (mmkv != null && isBackupEnabled()) {
                mmkv.encodeBool(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                backup.setBooleanAndCommit(key, value);
                removeFromMmkv(key);
            }
        }
        // Called after the lock is released, so listener callbacks never run while holding it.
        notifyListeners(key);
    }

    @Override
    public void setFloatAndCommit(@NonNull String key, float value) {
        synchronized (lock) {
            if (mmkv != null && isBackupEnabled()) {
                mmkv.encodeFloat(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                backup.setFloatAndCommit(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void setIntAndCommit(@NonNull String key, int value) {
        synchronized (lock) {
            if (mmkv != null && isBackupEnabled()) {
                mmkv.encodeInt(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                backup.setIntAndCommit(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void setLongAndCommit(@NonNull String key, long value) {
        synchronized (lock) {
            if (mmkv != null && isBackupEnabled()) {
                mmkv.encodeLong(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                backup.setLongAndCommit(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void setStringAndCommit(@NonNull String key, String value) {
        synchronized (lock) {
            if (mmkv != null && isBackupEnabled()) {
                mmkv.encodeString(key, value);
                removeFromBackup(key);
            } else {
                loadBackup();
                backup.setStringAndCommit(key, value);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public void setStringSetAndCommit(@NonNull String key, Set<String> values) {
        synchronized (lock) {
            if (mmkv != null && isBackupEnabled()) {
                mmkv.encodeStringSet(key, values);
                removeFromBackup(key);
            } else {
                loadBackup();
                backup.setStringSetAndCommit(key, values);
                removeFromMmkv(key);
            }
        }
        notifyListeners(key);
    }

    @Override
    public SharedPreferences.Editor remove(@NonNull String key) {
        // Removals go through removeKey, which does not notify listeners.
        removeKey(key);
        return this;
    }

    @Override
    public void removeKey(@NonNull String key) {
        synchronized (lock) {
            // Deletes from both stores so neither can serve the old value; the backup is touched
            // only if already loaded.
            if (mmkv != null) {
                mmkv.removeValue(key);
            }
            if (backup != null) {
                backup.removeKey(key);
            }
        }
    }

    @Override
    public void removeAll() {
        synchronized (lock) {
            if (mmkv != null) {
                // Clears MMKV and, if loaded, the backup; no listener is notified.
                mmkv.clearAll();
            }
            if (backup != null) {
                backup.removeAll();
            }
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The map is created lazily under the lock. Listeners are held weakly, so a
        // listener with no other reference stops receiving callbacks.
        synchronized (lock) {
            if (listeners == null) {
                listeners = new WeakHashMap<>();
            }
            listeners.put(listener, listenerToken);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (lock) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public boolean contains(@NonNull String key) {
        if (mmkv != null) {
            // A key counts as present if either store has it; the backup is asked only when MMKV
            // reports no entry.
            boolean mmkvResult = mmkv.contains(key);
            if (backup != null && !mmkvResult) {
                return backup.contains(key);
            } else {
                return mmkvResult;
            }
        } else if (backup != null) {
            return backup.contains(key);
        }
        return false;
    }

    @Override
    public SharedPreferences.Editor clear() {
        removeAll();
        return this;
    }

    @Override
    public void apply() {
        //什么也不做，操作都是实时生效的
    }

    @Override
    public boolean commit() {
        return true;
        //什么也不做，操作都是实时生效的
    }

    @Override
    public Map<String, ?> getAll() {
        return null;
    }

    @Override
    public SharedPreferences.Editor putString(@NonNull String key, String value) {
        // Each put writes at once through the matching set*AndCommit and notifies listeners;
        // returning this allows chaining before a no-op commit or apply.
        setStringAndCommit(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(@NonNull String key, Set<String> values) {
        setStringSetAndCommit(key, values);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(@NonNull String key, int value) {
        setIntAndCommit(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(@NonNull String key, long value) {
        setLongAndCommit(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(@NonNull String key, float value) {
        setFloatAndCommit(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(@NonNull String key, boolean value) {
        setBooleanAndCommit(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor edit() {
        // The object is its own editor, so edits are visible immediately without commit.
        return this;
    }

    private boolean isBackupEnabled() {
        // This writability flag decides both whether backup values migrate on read and whether
        // writes go to MMKV.
        return DataStorage.isWritable();
    }

    private void notifyListeners(String key) {
        List<SharedPreferences.OnSharedPreferenceChangeListener> snapshot;
        synchronized (lock) {
            // No listener was ever registered, so there is nothing to copy or call.
            if (listeners == null) {
                return;
            }
            snapshot = new ArrayList<>(listeners.keySet());
        }
        // Iterates a copy of the key set taken under the lock, so registering or unregistering
        // from inside a callback is safe.
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : snapshot) {
            listener.onSharedPreferenceChanged(this, key);
        }
    }

}
