/*
 * Combines KeyValueStore with Android's SharedPreferences reader and Editor interfaces.
 */
package com.iqiyi.datastorage;

import android.content.SharedPreferences;

public interface SharedStorage extends KeyValueStore, SharedPreferences, SharedPreferences.Editor {
}
