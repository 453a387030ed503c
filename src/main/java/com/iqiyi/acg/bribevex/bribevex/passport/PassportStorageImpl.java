package com.iqiyi.acg.bribevex.bribevex.passport;

import com.iqiyi.psdk.base.storage.UserInfoCache;

/**
 * The app's user storage for the passport SDK: the signed-in user is kept in the SDK's own
 * database between runs (UserInfoCache).
 */
public class PassportStorageImpl extends UserInfoCache {
}
