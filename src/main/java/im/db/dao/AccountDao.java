/*
 * Reads account rows by uid or all at once. On a failed query it returns null or a possibly
 * partial map instead of throwing.
 */
package im.db.dao;

import im.dao.base.BaseDao;

import android.util.Log;

import com.iqiyi.x_imsdk.core.entity.AccountEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号表Dao
 */
public class AccountDao extends BaseDao<AccountEntity> {

    public AccountEntity getAccount(long uid) {
        try {
            // findFirst yields null when no row matches, so callers get null both for an unknown
            // uid and for a query error.
            return getDbManager().selector(entityClass).where("uid", "=", uid).findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][RosterDao][getAccount]: ", e.getMessage());
            return null;
        }
    }

    public Map<Long, AccountEntity> getAllAccountsMap() {
        Map<Long, AccountEntity> result = new HashMap<>();
        try {
            List<AccountEntity> accounts = getDbManager().selector(entityClass).findAll();
            for (AccountEntity account : accounts) {
                // If two rows share a uid, the later one in list order overwrites the earlier in
                // the map.
                result.put(account.getUid(), account);
            }
        } catch (Exception e) {
            Log.e("[IMDB][RosterDao][getAllAccountsMap]: ", e.getMessage());
        }
        return result;
    }

}
