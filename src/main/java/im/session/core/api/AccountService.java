/*
 * Contract for reading, saving and remotely fetching account entities, implemented here by
 * AccountServiceProxy through a local DAO and an HTTP helper.
 */
package im.session.core.api;

import im.listener.ResultCallback;

import android.content.Context;

import com.iqiyi.x_imsdk.core.entity.AccountEntity;

public interface AccountService {

    void saveAccount(AccountEntity entity);

    /**
     * 获取联系人信息
     */
    AccountEntity getAccount(long accountId);

    /**
     * 拉取并读取联系人信息
     */
    void loadAccount(Context context, long accountId, ResultCallback<AccountEntity> callback);

}
