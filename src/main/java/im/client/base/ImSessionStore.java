/*
 * Binds BaseClientHelper to the common session and message entity types by supplying a session
 * DAO, a message DAO and a factory for blank message entities.
 */
package im.client.base;

import im.dao.impl.CommonMessageDao;
import im.dao.impl.CommonSessionDao;
import im.db.dao.MessageDao;
import im.db.dao.SessionDao;

import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;

public class ImSessionStore extends BaseClientHelper<CommonSessionEntity, CommonMessageEntity> {

    /**
     * Each store instance creates its own DAO pair, and the getters return these same objects on
     * every call.
     */
    private CommonSessionDao sessionDao = new CommonSessionDao();
    private CommonMessageDao messageDao = new CommonMessageDao();

    @Override
    public MessageDao<CommonMessageEntity> getMessageDao() {
        return messageDao;
    }

    @Override
    public SessionDao<CommonSessionEntity> getSessionDao() {
        return sessionDao;
    }

    @Override
    public CommonMessageEntity newMessage() {
        return new CommonMessageEntity();
    }
}
