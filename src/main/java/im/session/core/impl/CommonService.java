/*
 * Concrete service for common sessions and messages that wires everything in its constructor. One
 * ImSessionStore serves as both the base client helper and the message service's history loader.
 * The session, message and account services are each backed by a newly created DAO.
 */
package im.session.core.impl;

import im.session.core.api.AccountServiceProxy;
import im.session.core.api.MessageServiceProxy;
import im.session.core.api.NoOpServiceHandle;
import im.session.core.api.SessionServiceImpl;
import im.client.base.ImSessionStore;
import im.db.dao.AccountDao;
import im.db.dao.GroupChatDao;
import im.dao.impl.CommonMessageDao;
import im.dao.impl.CommonSessionDao;

import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;

public class CommonService extends BaseService<CommonSessionEntity, CommonMessageEntity> {
    public CommonService() {
        ImSessionStore handle = new ImSessionStore();
        // Set first, so setServiceName, which passes the name to this helper, can be called once
        // construction finishes.
        setHandle(handle);

        //设置对话Dao
        SessionServiceImpl<CommonSessionEntity> sessionService = new SessionServiceImpl<>();
        sessionService.setStore(new CommonSessionDao());
        this.sessionService = sessionService;

        //设置消息Dao
        MessageServiceProxy<CommonMessageEntity> messageService = new MessageServiceProxy<>();
        messageService.setHandle(handle);
        messageService.setService(new CommonMessageDao());
        this.messageService = messageService;

        AccountServiceProxy accountService = new AccountServiceProxy();
        accountService.setStore(new AccountDao());
        this.accountService = accountService;

        //附加群聊Dao
        new NoOpServiceHandle().attach(new GroupChatDao());
    }

}
