/*
 * Abstract holder for one named IM service. It groups the session, message and account services,
 * the listeners for connection, notice, session and message events, and a client helper.
 * Subclasses fill the protected fields and call setHandle in their constructor. SessionManager2
 * registers services under getServiceName and calls getConnection when it dispatches connection
 * events. Only the session and message listeners have public setters, so connection and config
 * stay null unless a subclass assigns them.
 */
package im.session.core.impl;

import im.listener.ConnectionListener;
import im.listener.MessageListener;
import im.listener.NoticeListener;
import im.listener.SessionListener;
import im.session.core.api.AccountService;
import im.session.core.api.MessageService;
import im.session.core.api.SessionService;
import im.client.base.BaseClientHelper;

import com.iqiyi.x_imsdk.core.entity.BusinessMessage;
import com.iqiyi.x_imsdk.core.entity.BusinessSession;

public abstract class BaseService<S extends BusinessSession, M extends BusinessMessage> {
    protected ConnectionListener connection;
    protected NoticeListener config;
    protected SessionService<S> sessionService;
    protected SessionListener<S> sessionStore;
    protected AccountService accountService;
    protected MessageService<M> messageService;
    protected MessageListener<M> messageStore;
    protected String serviceName;
    /**
     * Private, so subclasses can only set it through setHandle.
     */
    private BaseClientHelper handle;

    protected BaseService() {

    }

    public void setSessionStore(SessionListener<S> sessionStore) {
        this.sessionStore = sessionStore;
    }

    public BaseClientHelper getHandle() {
        return handle;
    }

    public ConnectionListener getConnection() {
        return connection;
    }

    public MessageListener<M> getMessageStore() {
        return messageStore;
    }

    public MessageService<M> getMessageService() {
        return messageService;
    }

    public NoticeListener getConfig() {
        return config;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    public SessionService<S> getSessionService() {
        return sessionService;
    }

    public SessionListener<S> getSessionStore() {
        return sessionStore;
    }

    public void setMessageStore(MessageListener<M> messageStore) {
        this.messageStore = messageStore;
    }

    public BaseService setServiceName(String serviceName) {
        this.serviceName = serviceName;
        // handle must already be set, so this works only after the subclass constructor has called
        // setHandle; otherwise it throws NullPointerException.
        handle.setClientId(serviceName);
        return this;
    }

    public String getServiceName() {
        return serviceName;
    }

    protected void setHandle(BaseClientHelper handle) {
        this.handle = handle;
    }
}
