/*
 * Implements MessageService by sending history loads to a BaseClientHelper and unread counts to a
 * MessageDao, both injected through chained setters as CommonService does.
 */
package im.session.core.api;

import im.listener.ResultCallback;
import im.client.base.BaseClientHelper;
import im.db.dao.MessageDao;

import android.content.Context;

import com.iqiyi.x_imsdk.core.entity.BusinessMessage;

import java.util.List;

public class MessageServiceProxy<M extends BusinessMessage> implements MessageService<M> {
    private MessageDao<M> service;
    private BaseClientHelper handle;

    public MessageServiceProxy<M> setService(MessageDao<M> store) {
        this.service = store;
        return this;
    }

    public MessageServiceProxy<M> setHandle(BaseClientHelper handle) {
        this.handle = handle;
        return this;
    }

    @Override
    public int getUnreadCount(String sessionId, int sessionType) {
        if (service != null) {
            // The unread count is whatever MessageDao.updateSendStatus returns for this session id
            // and type; with no DAO set the count is 0.
            return service.updateSendStatus(sessionId,sessionType);
        }
        return 0;
    }

    @Override
    public void fetchMessages(Context context, long sessionId, int sessionType, long time, int count, ResultCallback<List<M>> callback) {
        // Requires setHandle to have been called first, because handle is used here without a null
        // check.
        handle.loadHistoryMessages(context, sessionId, sessionType, time, count, callback);
    }
}
