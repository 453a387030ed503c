package im.client.base;

import app.im.http.helper.IMHttpHelper;
import im.listener.ResultCallback;
import im.util.Logger2;

import android.content.Context;

import com.iqiyi.x_imsdk.core.entity.base.CommonMessage;

import java.util.List;

/**
 * Fills a storeId gap from the server, off the main thread. Raw types let it serve any helper.
 */
class HistoryFetchThread extends Thread {
    final BaseClientHelper owner;
    final long beforeTime;
    final long sessionId;
    final int chatType;
    final Context context;
    final List messages;
    final ResultCallback callback;
    final int count;

    HistoryFetchThread(BaseClientHelper owner, long beforeTime, long sessionId, int chatType, Context context,
                       List messages, ResultCallback callback, int count) {
        this.owner = owner;
        this.beforeTime = beforeTime;
        this.sessionId = sessionId;
        this.chatType = chatType;
        this.context = context;
        this.messages = messages;
        this.callback = callback;
        this.count = count;
    }

    @Override
    public void run() {

        CommonMessage message;
        long maxStoredId = 0;
        // Starts from the stored id of the newest local message before beforeTime. Store id 1 is
        // the first message, so there is nothing older to fetch.
        if (beforeTime > 0 && (message = owner.getMessageDao().getLastMessageBeforeTime(sessionId, chatType, beforeTime)) != null) {
            maxStoredId = message.getStoreId();
            if (maxStoredId == 1) {
                Logger2.error(BaseClientHelper.TAG, "maxStoredId == 1, is first message");
                owner.deliverHistoryCallback(context, messages, callback);
                return;
            }
        }

        // Example: a local max of 50 with count 20 gives start 50-20-1=29. With no local anchor,
        // the server max minus count twice is used. The result is clamped at 0.
        int n = 1;
        if (maxStoredId == 0) {
            maxStoredId = IMHttpHelper.getServerMaxStoreId(sessionId, chatType);
            n = count;
        } else {
            maxStoredId = maxStoredId - count;
        }

        maxStoredId = maxStoredId - n;
        maxStoredId = maxStoredId > 0 ? maxStoredId : 0;
        owner.fetchServerHistoryInfo(owner.clientId, sessionId, chatType, maxStoredId, count, new HistoryFetchCallback(this));
    }
}
