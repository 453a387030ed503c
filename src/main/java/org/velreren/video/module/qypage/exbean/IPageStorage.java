/*
 * Typed key-value storage contract for page settings. Each getter takes a default for when the key
 * is absent, and the constants are implicitly public static final values shared by all
 * implementations.
 */
package org.velreren.video.module.qypage.exbean;

import android.support.annotation.NonNull;

public interface IPageStorage {
    String categoryId = "1017";
    String TK_PAGEID = "pid";
    String SP_KEY_SKIN_UPGRADE_CRC = "SP_KEY_SKIN_U_C";
    String SP_KEY_SKIN_UPGRADE_LINK = "SP_KEY_SKIN_U_L";

    int PUSH_ACTION_TYPE = 1;
    int PUSH_ACTION_DETAIL_TYPE = 2;

    void saveInt(@NonNull String key, int value);

    void saveBoolean(@NonNull String key, boolean value);

    void saveString(@NonNull String key, String value);

    int getIntValue(@NonNull String key, int defaultValue);

    boolean getBooleanValue(@NonNull String key, boolean defaultValue);

    String getStringValue(@NonNull String key, String defaultValue);
}
