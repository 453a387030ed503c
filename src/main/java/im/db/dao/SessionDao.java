package im.db.dao;

import im.chat.ChatHandler;
import im.dao.base.BaseDao;
import im.user.UserInfoUtils;
import im.util.IdMapUtils;
import im.util.Logger2;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder;
import com.iqiyi.x_imsdk.core.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.entity.BusinessMessage;
import com.iqiyi.x_imsdk.core.entity.BusinessSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会话表Dao
 */
public class SessionDao<T extends BusinessSession> extends BaseDao<T> {

    private static Object lock = new Object();

    /**
     * 将官会从map中提取出来
     */
    private List<T> buildOfficialSessions(Map<Long, T> sessionMap) {
        List<T> sessionList = new ArrayList<>();

        List<Long> officialIds = IdMapUtils.getAllIds();
        if (officialIds.size() <= 0) {
            Logger2.warn("SessionDao", "buildOfficialSessions no official session");
            return sessionList;
        }

        for (Long officialId : officialIds) {
            T session = null;

            // 获取官会的账号信息
            AccountEntity account = null;
            if (IdMapUtils.isMarked(officialId)) {
                account = DaoHolder.accountDao.getAccount(officialId);
                if (account == null) {
                    account = new AccountEntity();
                    account.setUid(officialId);
                    account.setNickname("");
                    account.setIcon("");
                    DaoHolder.accountDao.insert2(account);
                }
            }

            if (sessionMap.containsKey(officialId)) {
                // 本地已有官会记录，直接使用
                session = sessionMap.get(officialId);

            } else if (IdMapUtils.isMarked(officialId)) {
                // 本地没有记录时，创建官会的占位记录
                try {
                    synchronized (getLock()) {
                        session = entityClass.newInstance();
                        session.setContent("");
                        session.setDate(0);
                        session.setMessageId("");
                        session.setSessionId(officialId);
                        session.setSenderId(officialId); // 由于是虚拟的session，senderID等于sessionID
                        session.setChatType(0);
                        session.setUnreadCount(0);
                        session.setContent("没有新消息～");
                        session.setSessionType(1); // 官方会话

                        insert2(session);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (session != null) {
                if (account == null) {
                    account = DaoHolder.accountDao.getAccount(officialId);
                }
                session.setObject(account);
                sessionList.add(session);
            }
        }

        return sessionList;
    }

    private void deleteSessions(List<T> sessions) {
        if (sessions != null && sessions.size() > 0) {
            for (T session : sessions) {
                int rows = deleteSession(session.getSessionId(), session.getChatType());
                if (rows > 0) {
                    Logger2.info("SessionDao", "deleteSessionRows: delete one session rowID = " + rows);
                }
            }
        }
    }

    /**
     * 获取所有的非官会话列表
     *
     * @return 会话列表
     */
    public List<T> getAvailableSessionList() {
        Set<T> set = new HashSet<>();
        List<T> list = new ArrayList<>();
        List<T> delList = new ArrayList<>();
        try {
            List<T> allList = getDbManager().selector(entityClass)
                    .where("session_type", "=", 0)
                    .findAll();
            if (null != allList && allList.size() > 0) {
                for (T session : allList) {
                    if (!set.add(session)) {
                        delList.add(session);
                        Logger2.debug("SessionDao", "duplicated sessionId = " + session.getSessionId() + ", rowId = " + session.getId());
                    }
                }
                list.addAll(set);
            }
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getAvailableSessionList]: ", e.getMessage());
        }

        // 删除重复的session
        if (delList.size() > 0) {
            deleteSessions(delList);
        }

        return list;
    }

    /**
     * 总会话列表
     * 会话顺序：普通会话在前，官会会话在后
     *
     * @return 所有会话列表
     */
    public List<T> getAllSessionList() {
        List<T> sessionList = new ArrayList<>();

        List<T> availableSessions = getAvailableSessionList();
        List<T> availableOfficialSessions = getAvailableOfficialSessionList();

        // 从账号表更新session的用户信息
        Map<Long, AccountEntity> accountEntityMap = DaoHolder.accountDao.getAllAccountsMap();
        for (T session : availableSessions) {

            // 单聊用户信息从账号表更新
            if (session.getChatType() == 0) {
                AccountEntity account = accountEntityMap.get(session.getSessionId());
                if (account != null) {
                    session.setObject(account);
                }
            }

        }

        sessionList.addAll(availableSessions);
        sessionList.addAll(availableOfficialSessions);

        return sessionList;
    }

    public Object getLock() {
        return lock;
    }

    /**
     * 获取官会列表
     *
     * @return 用于给首页的官会会话列表
     */
    public List<T> getAvailableOfficialSessionList() {
        Map<Long, T> map = new HashMap<>();
        try {
            List<T> allList = getDbManager().selector(entityClass)
                    .where("session_type", "=", 1)
                    .findAll();
            if (null != allList && allList.size() > 0) {
                for (T session : allList) {
                    T other = map.get(session.getSessionId());
                    if (other != null && session.getDate() <= other.getDate()) {
                        continue;
                    }
                    map.put(session.getSessionId(), session);
                }
            }
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getAvailableOfficialSessionList]: ", e.getMessage());
        }

        List<T> sessions = buildOfficialSessions(map);

        return sessions;
    }

    /**
     * 查询会话
     *
     * @param sessionID 会话ID
     * @param chatType  会话类型
     * @return Session
     */
    public T getSession(long sessionID, int chatType) {
        T session;
        try {
            session = getDbManager().selector(entityClass)
                    .where("session_id", "=", sessionID)
                    .and("chat_type", "=", chatType)
                    .findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getSession]: ", e.getMessage());
            session = null;
        }
        return session;
    }

    /**
     * 删除会话
     *
     * @param sessionID 会话ID
     * @param chatType  会话类型
     * @return RowID 被删除对象的RowID
     */
    public int deleteSession(long sessionID, int chatType) {
        return deleteWhere(
                WhereBuilder.b("session_id", "=", sessionID)
                        .and("chat_type", "=", chatType));
    }

    public T addMessage(BusinessMessage message) {
        if (!message.isShow()) {
            Logger2.warn("SessionDao", "addMessage itype:" + message.getItype() + ", showType: " + message.getShowType());
            return null;
        }
        T session;
        try {
            session = entityClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        session.setMsg(message);
        session.setDate(message.getDate());
        session.setSessionId(message.getSessionId());
        session.setChatType(message.getChatType());
        session.setMessageId(message.getMessageId());
        session.setContent(ChatHandler.getSessionContent2(message));
        /**
         * 官会做特殊标识
         */
        int sessionType = 0;
        if (IdMapUtils.hasKey(session.getSessionId())) { // 在官会列表中，属于官会
            sessionType = 1;
        }
        session.setSessionType(sessionType);
        if (message.getAtList() != null && message.getAtList()
                .contains(String.valueOf(UserInfoUtils.getUid()))) {
            session.setAtMe("【有人@我】");
        }
        session.setSenderId(message.getSenderId());

        Logger2.info("SessionDao", "addMessage start " + session.getSessionId());
        //整个update过程需要保证有序，解决同时多个消息update，造成不正确的updateUnreadCount
        synchronized (getLock()) {
            T oldSession = getSession(message.getSessionId(), message.getChatType());
            if (oldSession == null) {
                if (message.getItype() == 21 || message.isFromMe()
                        || message.isFromCloudStore()
                        || message.getStoreStatus() != 0) {
                    // 这些消息不计入未读数
                    session.setUnreadCount(0);
                } else {
                    session.setUnreadCount(1);
                }

                insert2(session);
                return session;

            } else {
                if (session.getDate() > oldSession.getDate()) {
                    session.setId(oldSession.getId());
                    //沿用旧会话的头像昵称
                    session.setName(oldSession.getName());
                    session.setIcon(oldSession.getIcon());
                    if ("".equals(session.getAtMe())) {
                        //消息Body里没有atName时，用当前的值赋值
                        session.setAtMe(oldSession.getAtMe());
                    }
                    int unreadCount = oldSession.getUnreadCount() < 0 ? 0
                            : oldSession.getUnreadCount();
                    if (message.getItype() != 21 && !message.isFromMe()
                            && !message.isFromCloudStore()
                            && message.getStoreStatus() == 0) {
                        // 未读数+1
                        unreadCount++;
                    }
                    session.setUnreadCount(unreadCount);
                    update2(session);
                    return session;

                } else {
                    // 消息不比已有会话新，返回null
                    return null;
                }
            }
        }
    }

}
