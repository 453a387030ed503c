package im.client.base;

import im.listener.ResultCallback;

import android.content.Context;

import java.util.List;

/**
 * Either outcome reloads the page from local storage, so the caller always gets the local view
 * after the fetch.
 */
class HistoryFetchCallback implements ResultCallback {
    private final HistoryFetchThread thread;


    HistoryFetchCallback(HistoryFetchThread thread) {
        this.thread = thread;
    }

    @Override
    public void onResult(Context context, Object message) {
        loadAndDeliver(context, (List) message);
    }

    @Override
    public void onError(Context context, String message) {
        List messageList = thread.owner.getMessageDao().getMessageListBeforeTime(thread.sessionId, thread.chatType, thread.beforeTime, thread.count);
        thread.owner.deliverHistoryCallback(context, messageList, thread.callback);
    }

    /**
     * The fetched list is ignored. Rereading the store picks up what handleGroupHistoryMessages
     * inserted.
     */
    public void loadAndDeliver(Context context, List message) {
        List messageList = thread.owner.getMessageDao().getMessageListBeforeTime(thread.sessionId, thread.chatType, thread.beforeTime, thread.count);
        thread.owner.deliverHistoryCallback(context, messageList, thread.callback);

    }
}
