/*
 * Loads and saves the account UserInfo through PassportDbHelper, as the FeedItemListener
 * implementation. load returns the stored record when its status is LOGIN, restoring auth from the
 * login response's cookie. Otherwise it returns a fresh UserInfo carrying only account, icon, area
 * code, phone and email, and it reports a database failure if the login sign says the last session
 * was logged in. save queues a database task, first posting to the main handler when the current
 * thread has no Looper.
 */
package com.iqiyi.psdk.base.storage;

import android.os.Looper;

import com.iqiyi.passportsdk.api.FeedItemListener;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;

import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.DbOperationWrapper;

/**
 * 专门处理账号信息数据库落地
 */

public class UserInfoCache implements FeedItemListener {

    @Override
    public UserInfo load() {
        // The login pingback starts before the database read, so the read is covered by it.
        Pingback2.startLoginPingback("psdk_db", "photlogin");
        UserInfo info = PassportDbHelper.load();

        if (info.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            PassportLog.logDebug("PBUserCache-->", "user is login");
            if (info.getLoginResponse() != null) {
                // If the stored login response is null, auth is left as loaded.
                info.setAuth(info.getLoginResponse().cookie_qencry);
            }

            return info;
        } else {
            PassportLog.logDebug("PBUserCache-->", "user is logout");
            // Only identifying fields are copied into the new object, so nothing from a logged-out
            // record's login response or auth is returned.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(info.getUserAccount());
            userInfo.setLastIcon(info.getLastIcon());
            userInfo.setAreaCode(info.getAreaCode());
            userInfo.setUserPhoneNum(info.getUserPhoneNum());
            userInfo.setUserEmail(info.getUserEmail());

            // The sign is cleared after reporting, so the mismatch is reported once until
            // something sets the sign again.
            if (UserPrefs.isPsdkLoginSign()) {
                StatisticsState.getInstance().recordResult("DB_ERROR", "lastLogin_nowLogout", "psdk_db");
                Pingback2.sendPhotFailed("psdk_db");
                UserPrefs.setPsdkLoginSign(false);
            }
            return userInfo;

        }
    }

    @Override
    public void save(final UserInfo info) {
        // A thread without a Looper, such as a plain worker thread, hops to the main thread before
        // queuing. Threads that have one queue directly.
        if (Looper.myLooper() == null) {
            PBUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveToDb(info);
                }
            });
        } else {
            saveToDb(info);
        }
    }

    private void saveToDb(final UserInfo info) {
        DbOperationWrapper.addDBTask(new AbstractTask(null) {
            @Override
            protected void doInBackground() {
                // The write runs in the task's doInBackground, off the calling thread.
                PassportDbHelper.save(info);
            }
        });
    }
}
