/*
 * Keeps account records with their icon and nickname available by reading them from the local
 * account DAO and, when they are incomplete, fetching them through the account-info HTTP proxy
 * from the session store. Fetched accounts are handed to the DAO before the caller is notified,
 * and callbacks are always delivered on the Android main thread.
 */
package app.im.http.helper;

import im.core.ImContext;
import im.db.dao.DaoHolder;
import im.session.core.SessionManager2;
import im.listener.ResultCallback;
import im.http.HttpCallback;
import im.http.HttpProxy;
import im.http.HttpRequest2;
import im.util.Logger2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.entity.AccountEntity;

import java.util.HashMap;
import java.util.Map;

public class RosterHttpHelper {
    /**
     * Posts to the main looper. With a null callback nothing is posted, which is how
     * ensureAccountInfo starts a fetch without listening for its result.
     */
    private static void notifyCallback(final Context context, final ResultCallback callback, final Object data) {
        if (callback != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 主线程通知
                    if (data != null) {
                        callback.onResult(context, data);
                    } else {
                        callback.onResult(context, null);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when a stored account has both a non-empty icon and a non-empty nickname.
     * Otherwise it starts an asynchronous fetch with no callback and returns false at once, so
     * false means the data is not yet available, not that the fetch failed.
     */
    public static boolean ensureAccountInfo(long accountId) {
        // 获取account，如无合适数据则从网络获取
        AccountEntity accountEntity = DaoHolder.accountDao.getAccount(accountId);
        if (accountEntity != null &&
                !TextUtils.isEmpty(accountEntity.getIcon()) &&
                !TextUtils.isEmpty(accountEntity.getNickname())) {
            return true;
        }

        fetchAndUpdateAccount(ImContext.getContext(), accountId, null);
        return false;
    }

    public static void fetchAndUpdateAccount(final Context context, final long uid, final ResultCallback callback) {
        // A missing store or proxy reports null to the callback instead of sending a request.
        if (SessionManager2.getDefaultConfig().getStore() == null ||
                SessionManager2.getDefaultConfig().getStore().getAccountInfoHttpProxy() == null) {
            Logger2.error("RosterHttpHelper", "fetchAndUpdateAccount httpProxy null");
            notifyCallback(context, callback, null);
            return;
        }
        HttpProxy httpProxy = SessionManager2.getDefaultConfig().getStore().getAccountInfoHttpProxy();

        HttpRequest2 request = HttpRequest2.create();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        request.setParams(params);
        request.execute(httpProxy,
                new HttpCallback<AccountEntity>() {
                    @Override
                    public void onSuccess(AccountEntity result) {
                        // The account is passed to replace2 before the callback is posted, so the
                        // DAO write is issued ahead of any listener code.
                        if (result != null) {
                            // 缓存
                            DaoHolder.accountDao.replace2(result);

                            notifyCallback(context, callback, result);
                        } else {
                            Logger2.error("RosterHttpHelper", "fetchAndUpdateAccount empty");
                            notifyCallback(context, callback, null);
                        }
                    }

                    @Override
                    public void onFailed(Object result) {
                        Logger2.error("RosterHttpHelper", "fetchAndUpdateAccount failed: " + result);
                        notifyCallback(context, callback, null);
                    }
                });
    }
}
