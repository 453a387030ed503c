/*
 * Implements AccountService with an AccountDao for local reads and writes and RosterHttpHelper for
 * remote fetches. Without a store, reads return null and saves do nothing.
 */
package im.session.core.api;

import im.listener.ResultCallback;
import app.im.http.helper.RosterHttpHelper;
import im.db.dao.AccountDao;

import android.content.Context;

import com.iqiyi.x_imsdk.core.entity.AccountEntity;

public class AccountServiceProxy implements AccountService {

    private AccountDao store;

    public AccountServiceProxy setStore(AccountDao store) {
        this.store = store;
        return this;
    }

    @Override
    public AccountEntity getAccount(long accountId) {
        if (store != null) {
            return store.getAccount(accountId);
        }
        return null;
    }

    @Override
    public void saveAccount(AccountEntity entity) {
        if (store != null) {
            // An id above zero goes to update2, and an id of zero or below goes to replace2;
            // entity must be non-null because getId is called on it.
            if (entity.getId() > 0) {
                store.update2(entity);
            } else {
                store.replace2(entity);
            }
        }
    }

    @Override
    public void loadAccount(Context context, long accountId, ResultCallback<AccountEntity> callback) {
        // The remote fetch does not depend on store and runs even when no DAO was set.
        RosterHttpHelper.fetchAndUpdateAccount(context, accountId, callback);
    }
}
