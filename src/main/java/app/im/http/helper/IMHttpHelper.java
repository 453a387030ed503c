/*
 * Wraps HistoryServiceImple calls for offline messages, read positions and the latest stored
 * message id per chat, each authenticated with the current user's auth cookie. Only the
 * offline-message fetch runs on its own thread. The view-id updates and the max-store-id query
 * block the calling thread, and the max-store-id query decodes its reply through JsonParser2.
 */
package app.im.http.helper;

import app.im.http.parser.JsonParser2;
import im.session.core.SessionManager2;
import im.user.UserInfoUtils;
import im.util.Logger2;

import android.text.TextUtils;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.hcim.http.HistoryServiceImple;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IMHttpHelper {

    public static void fetchOfflineMessages(final Business business) {
        // With no auth cookie nothing is fetched and no thread is started.
        if (TextUtils.isEmpty(UserInfoUtils.getAuthCookie())) {
            Logger2.error("IMHttpHelper", "AuthCookie is empty during fetchOfflineMessages");
            return;
        }

        new Thread() {
            @Override
            public void run() {
                Logger2.info("IMHttpHelper", "fetchOfflineMessages: " + business.toString());
                // The uid is read on the worker thread at fetch time and passed with the message
                // body to SessionManager2. On any failure the body is not dispatched and only an
                // error is logged.
                String uid = String.valueOf(UserInfoUtils.getUid());
                HttpResult<OfflineMessage> result = HistoryServiceImple.getInstance().getOfflineMessage(UserInfoUtils.getAuthCookie(), null, business);
                if (result == null || !result.isSuccess() || result.getBody() == null) {
                    Logger2.error("IMHttpHelper", "fetchOfflineMessages failed.");
                    return;
                }
                SessionManager2.dispatchOfflineMessage(uid, result.getBody());
            }
        }.start();
    }

    public static void updatePrivateViewId(Map<Long, Long> viewIds) {
        // Null or empty maps return before any request is sent; a non-success reply is only
        // logged, not reported to the caller.
        if (viewIds == null || viewIds.size() == 0)
            return;

        HttpResult response = HistoryServiceImple.getInstance().setPrivateViewed(UserInfoUtils.getAuthCookie(), viewIds);
        if (!response.isSuccess()) {
            Logger2.error("IMHttpHelper", "updatePrivateViewId failed.");
        }
    }

    public static long getServerMaxStoreId(long id, int chatType) {
        // Both the auth cookie and the access token must be set; otherwise 0 is returned without a
        // request.
        if (TextUtils.isEmpty(UserInfoUtils.getAuthCookie()) || TextUtils.isEmpty(UserInfoUtils.getAtoken())) {
            Logger2.error("IMHttpHelper", "AuthCookie is empty during getServerMaxStoreId");
            return 0;
        }
        Set<Long> ids = new HashSet<>();
        ids.add(id);
        HttpResult<String> response;
        // Chat type 1 queries the group endpoint; every other value queries the private one.
        if (chatType == 1) {
            response = HistoryServiceImple.getInstance().getGroupCurrent(UserInfoUtils.getAuthCookie(), ids);
        } else {
            response = HistoryServiceImple.getInstance().getPrivateCurrent(UserInfoUtils.getAuthCookie(), ids);
        }
        if (response != null && response.isSuccess()) {
            Logger2.debug("IMHttpHelper", "chatType:" + chatType + ", getGroupMaxStoreId: " + response.getData());
            // The parser stores -1 for ids missing from the reply, so a present key can yield -1.
            // Data {"groupCurrent":{"42":1005}} with id 42 and chatType 1 returns 1005, while a
            // failed call returns 0.
            Map<Long, Long> results = JsonParser2.parseCurrentStoreIds(response.getData(), ids, chatType);
            if (!results.isEmpty() && results.containsKey(id)) {
                return results.get(id);
            } else {
                return 0;
            }
        } else {
            Logger2.error("IMHttpHelper", "getServerMaxStoreId failed.");
            return 0;
        }
    }

    public static void updateGroupViewId(Map<Long, Long> viewIds) {
        if (viewIds == null || viewIds.size() == 0)
            return;

        HttpResult response = HistoryServiceImple.getInstance().setGroupViewed(UserInfoUtils.getAuthCookie(), viewIds);
        if (!response.isSuccess()) {
            Logger2.error("IMHttpHelper", "updateGroupViewId failed.");
        }
    }

}
