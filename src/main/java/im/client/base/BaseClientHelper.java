package im.client.base;

import im.core.ImContext;
import im.chat.ChatHandler;
import im.db.dao.DaoHolder;
import im.db.dao.MessageDao;
import im.db.dao.SessionDao;
import app.im.http.helper.GroupHttpHelper;
import app.im.http.helper.RosterHttpHelper;
import app.im.http.parser.JsonParser2;
import im.session.core.SessionManager2;
import im.session.core.impl.BaseService;
import im.listener.ResultCallback;
import im.user.UserInfoUtils;
import im.util.Logger2;
import im.util.StoreIdComparator;
import im.util.TimeSync;
import im.util.VersionUtils2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.http.HistoryServiceImple;
import com.iqiyi.x_imsdk.core.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.entity.BusinessMessage;
import com.iqiyi.x_imsdk.core.entity.BusinessSession;
import com.iqiyi.x_imsdk.core.entity.GroupChatInfo;
import com.iqiyi.x_imsdk.core.entity.base.CommonMessage;
import com.iqiyi.x_imsdk.core.entity.model.ModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM client helper class to support unified operation
 * For example, handle received message, filter invalidate message, insert message, update session etc.
 *
 * @param <S> IM session inherits from BusinessSession
 * @param <M> IM message inherits from BusinessMessage
 */

public abstract class BaseClientHelper<S extends BusinessSession, M extends BusinessMessage> {
    /**
     * Log tag shared with HistoryFetchThread, which logs under this class's name.
     */
    static final String TAG = "BaseClientHelper";
    /**
     * Starts empty, not null, so a lookup or a history fetch before setClientId passes an empty id
     * rather than failing.
     */
    String clientId = "";

    public String getClientId() {
        return clientId;
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }


    // get the next N message before the beforeTime timestamp
    public void loadHistoryMessages(final Context context, final long sessionId, final int chatType, final long beforeTime,
                                    final int count, final ResultCallback<List<M>> callback) {
        // Local copy is read first. A server fetch runs only when the store ids of this page are
        // not contiguous.
        List<M> messages = getMessageDao().getMessageListBeforeTime(sessionId, chatType, beforeTime, count);
        if (isMessageStoreIdLost(messages)) {
            // The fetch does network I/O, so it runs on its own thread. The callback is still
            // delivered on the main thread by deliverHistoryCallback.
            new HistoryFetchThread(this, beforeTime, sessionId, chatType, context, messages, callback, count).start();
        } else {
            if (callback != null) {
                deliverHistoryCallback(context, messages, callback);
            }
        }
    }


    /**
     * True only when the positive store ids in the list leave a gap. Messages with storeId <= 0
     * are ignored, and fewer than two usable ids always count as complete. Example: ids 5,6,8 sort
     * to min 5; index 2 expects 7 but finds 8, so this returns true.
     */
    private boolean isMessageStoreIdLost(List<M> messageEntityList) {

        if (null != messageEntityList && messageEntityList.size() > 0) {

            List<Long> storeIdList = new ArrayList<Long>();
            for (CommonMessage commonMessage : messageEntityList) {
                if (commonMessage.getStoreId() > 0) {
                    storeIdList.add(commonMessage.getStoreId());
                }
            }

            // The contiguity check compares each id to min + index, so the list must be sorted
            // ascending first. A duplicate id also breaks the run and reports a gap.
            Collections.sort(storeIdList);
            if (storeIdList.size() > 1) {
                long minStoreId = storeIdList.get(0);
                for (int i = 0; i < storeIdList.size(); i++) {
                    if (storeIdList.get(i) != minStoreId + i) {
                        Logger2.info(TAG, "isMessageStoreIdLost: storeId lost.");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void handleMessageList(List<M> msgList) {
        // A null or empty batch is logged and dropped without touching storage.
        if (null == msgList || msgList.size() == 0) {
            Logger2.error(TAG, "handleMessageList list is empty");
            return;
        }
        // Every insert below is serialized on the dao lock, so without a lock nothing is
        // processed.
        if (null == getMessageDao() || null == getMessageDao().getLock()) {
            Logger2.error(TAG, "handleMessageList can't find messageDao lock");
            return;
        }

        Logger2.info(TAG, "handleMessageList, list size " + msgList.size());

        // Messages are grouped per session, and the highest positive storeId seen per session is
        // kept, split by group versus private. These maxima are pushed to ChatHandler even when
        // nothing new is inserted.
        Map<Long, List<M>> messageList = new HashMap<Long, List<M>>();
        Map<Long, Long> groupStoreIdMap = new HashMap<Long, Long>();
        Map<Long, Long> privateStoreIdMap = new HashMap<Long, Long>();

        for (M msg : msgList) {
            if (!messageList.containsKey(msg.getSessionId())) {
                List<M> sessionlist = new ArrayList<M>();
                sessionlist.add(msg);
                messageList.put(msg.getSessionId(), sessionlist);
            } else {
                List<M> sessionlist = messageList.get(msg.getSessionId());
                sessionlist.add(msg);
                messageList.put(msg.getSessionId(), sessionlist);
            }

            if (msg.isFromGroup() && msg.getStoreId() > 0) {
                if (!groupStoreIdMap.containsKey(msg.getSessionId())
                        || msg.getStoreId() > groupStoreIdMap.get(msg.getSessionId())) {
                    groupStoreIdMap.put(msg.getSessionId(), msg.getStoreId());
                }
            } else if (!msg.isFromGroup() && msg.getStoreId() > 0) {
                if (!privateStoreIdMap.containsKey(msg.getSessionId())
                        || msg.getStoreId() > privateStoreIdMap.get(msg.getSessionId())) {
                    privateStoreIdMap.put(msg.getSessionId(), msg.getStoreId());
                }
            }

        }

        // Inserting, checking for duplicates and updating sessions happen under one lock. Two
        // batches then cannot both decide that the same message is new.
        synchronized (getMessageDao().getLock()) {
            // saveMessages returns the messages it actually stored. A shorter list means some were
            // rejected, and each rejected one is then checked for already existing.
            List<M> showMsgList = insertMessages(msgList);
            if (showMsgList.size() == msgList.size()) {
                Logger2.info(TAG, "handleMessageList insertMessageList success");
                //sync new sessions
                updateSessions(msgList, messageList,
                        groupStoreIdMap, privateStoreIdMap);
            } else if (showMsgList.size() < msgList.size()) {
                int messageExistCount = 0;
                for (M msg : msgList) {
                    if (!showMsgList.contains(msg)) {
                        if (isMessageExist(msg)) {
                            messageExistCount++;

                            // An existing message sent by this user gets the server's storeId
                            // copied onto the local row. Its local copy was saved before a storeId
                            // was assigned.
                            if (msg.isFromMe()) {
                                updateMessageStoreId(msg.getMessageId(), msg.getStoreId());
                            }
                            Logger2.warn(TAG, "handleMessageList message exist: isFromMe = " + msg.isFromMe());

                            List<M> sessionList = messageList.get(msg.getSessionId());
                            if (sessionList != null) {
                                if (sessionList.contains(msg)) {
                                    sessionList.remove(msg);
                                    // messageList is the session map and still holds this entry,
                                    // so this test is always true. A session whose list becomes
                                    // empty stays in the map, and updateSessions skips it.
                                    if (messageList.size() > 0) {
                                        messageList.put(msg.getSessionId(), sessionList);//update sessionId and messageList
                                    } else {
                                        messageList.remove(msg.getSessionId());//remove sessionId and messageList
                                    }
                                }
                            }
                        }
                    }
                }
                // Every rejected message must be accounted for as a duplicate. If any rejection is
                // unexplained, the whole batch is treated as failed and no session or storeId
                // state is pushed.
                if (showMsgList.size() > 0
                        && showMsgList.size() + messageExistCount == msgList.size()) {//insert some after filter some
                    //sync new sessions
                    updateSessions(showMsgList, messageList,
                            groupStoreIdMap, privateStoreIdMap);
                } else if (showMsgList.size() == 0 && showMsgList.size() + messageExistCount == msgList.size()) {//no insert after filter some
                    ChatHandler.pushStatusMaps(groupStoreIdMap, privateStoreIdMap);
                    Logger2.warn(TAG, "handleMessageList has no insert data");
                } else {
                    Logger2.error(TAG, "handleMessageList insertMessageList fail..");
                }

            }
        }

    }

    /**
     * Session updates reach the UI only if a service is registered for this client id. Otherwise
     * the update is silently dropped.
     */
    private void notifySessionUpdate(List<S> sessionList) {
        BaseService service = SessionManager2.findService(getClientId());
        if (service != null && service.getSessionStore() != null) {
            service.getSessionStore().onSessionUpdate(sessionList);
        }
    }

    /**
     * Fetches group name and icon in one batch request for sessions that lack them. The UI is
     * notified on both success and error, so these sessions are never left unreported.
     */
    private void refreshGroupSessions(final List<S> sessionList) {
        if (sessionList.size() > 0) {
            List<Long> groupIdList = new ArrayList<>();
            for (BusinessSession session : sessionList) {
                groupIdList.add(session.getSessionId());
            }

            GroupHttpHelper.fetchBatchGroupDetails(groupIdList, new ResultCallback<Map<Long, GroupChatInfo>>() {
                @Override
                public void onResult(Context context, Map<Long, GroupChatInfo> groupRefreshMap) {
                    Logger2.info(TAG, "handleMessageListUpdateUi, groupRefreshList: " + groupRefreshMap.size());
                    for (int i = 0; i < sessionList.size(); i++) {
                        S sessionEntity = sessionList.get(i);
                        GroupChatInfo groupChatInfo = groupRefreshMap.get(sessionEntity.getSessionId());
                        if (null != groupChatInfo) {
                            boolean needUpdate = false;
                            // Only non-empty values overwrite the session. An empty server field
                            // keeps the local name or icon.
                            if (!TextUtils.isEmpty(groupChatInfo.getIcon())) {
                                sessionEntity.setIcon(groupChatInfo.getIcon());
                                needUpdate = true;
                            }
                            if (!TextUtils.isEmpty(groupChatInfo.getName())) {
                                sessionEntity.setName(groupChatInfo.getName());
                                needUpdate = true;
                            }
                            if (needUpdate) {
                                DaoHolder.groupChatDao.replace2(groupChatInfo);
                                getSessionDao().update2(sessionEntity);
                            }
                        }
                    }
                    notifySessionUpdate(sessionList);
                }

                @Override
                public void onError(Context context, String message) {
                    notifySessionUpdate(sessionList);
                }
            });
        }
    }


    /**
     * One request is sent per private session. currentIndex counts down from the list size, so
     * only the callback of the last request issued (value 1) notifies the UI. Example: with 3
     * sessions, the indices are 3, 2, 1.
     */
    private void refreshPrivateSessions(final List<S> sessionList) {
        if (sessionList.size() > 0) {
            Logger2.info(TAG, "handleMessageListUpdateUi, privateRefreshList: " + sessionList.size());
            int count = sessionList.size();
            for (int i = 0; i < sessionList.size(); i++) {
                final int currentIndex = count;
                count--;
                final S sessionEntity = sessionList.get(i);

                RosterHttpHelper.fetchAndUpdateAccount(ImContext.getContext(), sessionEntity.getSessionId(),
                        new ResultCallback<AccountEntity>() {
                            @Override
                            public void onResult(Context context, AccountEntity accountEntity) {
                                if (accountEntity != null) {
                                    boolean needUpdate = false;
                                    if (!TextUtils.isEmpty(accountEntity.getIcon())) {
                                        sessionEntity.setIcon(accountEntity.getIcon());
                                        needUpdate = true;
                                    }
                                    if (!TextUtils.isEmpty(accountEntity.getNickname())) {
                                        // Only a non-empty nickname overwrites the session name.
                                        sessionEntity.setName(accountEntity.getNickname());
                                        needUpdate = true;
                                    }
                                    if (needUpdate) {
                                        DaoHolder.accountDao.replace2(accountEntity);
                                        getSessionDao().update2(sessionEntity);
                                    }
                                }

                                // Responses can arrive in any order, so the notification fires
                                // when the last-issued request answers, not necessarily the
                                // last to complete. It is sent even if that request returns a
                                // null account.
                                if (currentIndex == 1) {
                                    notifySessionUpdate(sessionList);
                                }
                            }

                            @Override
                            public void onError(Context context, String message) {
                                Logger2.warn(TAG, "refreshPrivateSession failed");
                                if (currentIndex == 1) {
                                    notifySessionUpdate(sessionList);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Rebuilds each affected session from its newest shown message. It adjusts the unread count,
     * saves complete sessions right away, and sends sessions missing a name or icon to a network
     * refresh before the UI hears of them.
     */
    private void updateSessions(final List<M> showMsgList,
                                Map<Long, List<M>> messageList,
                                Map<Long, Long> groupStoreIdMap,
                                Map<Long, Long> privateStoreIdMap) {

        final List<S> sessionList = new ArrayList<>();
        List<S> privateRefreshList = new ArrayList<>();
        List<S> groupRefreshList = new ArrayList<>();

        for (Map.Entry<Long, List<M>> entry : messageList.entrySet()) {
            long sessionId = entry.getKey();
            List<M> list = entry.getValue();
            if (list == null || list.size() <= 0) {
                continue;
            }
            // Relies on M's natural ordering so that scanning from the end finds the newest
            // message with isShow set. A session with no shown message is left untouched.
            Collections.sort(list);
            BusinessMessage showMessage = null;
            for (int i = list.size() - 1; i >= 0; i--) {//get last shown message
                if (list.get(i).isShow()) {
                    showMessage = list.get(i);
                    break;
                }
            }
            if (showMessage != null) {

                // addMessage on the session dao returns the session entity for this message, or
                // null, in which case the session is skipped.
                S sessionEntity = findSession((M) showMessage);
                Logger2.info(TAG, "addMessage for last new MessageEntity of session :", entry.getKey());
                if (sessionEntity != null) {
                    int unreadCount = sessionEntity.getUnreadCount();
                    // addMessage may already have counted the shown message as unread. One is
                    // taken back before the whole list is recounted, so that message is not
                    // counted twice. Only messages not from me, not from cloud store, with itype
                    // other than 21 and storeStatus 0 count.
                    if (unreadCount > 0 && !showMessage.isFromCloudStore() && !showMessage.isFromMe() &&
                            showMessage.getItype() != 21 && showMessage.getStoreStatus() == 0) {
                        unreadCount--;
                    }
                    // Clamped so that the decrement can never leave a negative count.
                    if (unreadCount < 0) {
                        unreadCount = 0;
                    }

                    for (BusinessMessage message : list) {
                        if (!message.isFromMe() && !message.isFromCloudStore() && message.getItype() != 21
                                && message.getStoreStatus() == 0) {
                            unreadCount += 1;
                        }
                    }
                    Logger2.info(TAG, "session: " + sessionId + ", unreadCount= " + unreadCount);
                    sessionEntity.setUnreadCount(unreadCount);

                    // Incomplete sessions are neither saved nor included in the UI update here.
                    // The refresh helpers save and notify them later.
                    if (TextUtils.isEmpty(sessionEntity.getName()) || TextUtils.isEmpty(sessionEntity.getIcon())) {
                        if (showMessage.isFromGroup()) {
                            groupRefreshList.add(sessionEntity);//pull groupInfo
                        } else {
                            privateRefreshList.add(sessionEntity); //pull accountEntity
                        }
                    } else {
                        sessionList.add(sessionEntity);
                        updateSession(sessionEntity);
                    }
                }
            }

        }

        if (showMsgList.size() > 0 || sessionList.size() > 0) {
            Logger2.info(TAG, "handleMessageListUpdateUi, showMsgList: "
                    + showMsgList.size());
            Logger2.info(TAG, "handleMessageListUpdateUi, sessionEntityList: "
                    + sessionList.size());

            // Store listeners are invoked on the main thread. The lists captured here must not be
            // changed afterwards.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseService service = SessionManager2.findService(getClientId());

                    Logger2.info(TAG, "handleMessageListUpdateUi, client: " + service);
                    if (service != null && service.getMessageStore() != null && showMsgList.size() > 0) {
                        Logger2.info(TAG, "handleMessageListUpdateUi, showMsgList: " + showMsgList.size());
                        service.getMessageStore().onMessageReceive(showMsgList);
                    }
                    if (service != null && service.getSessionStore() != null && sessionList.size() > 0) {
                        Logger2.info(TAG, "handleMessageListUpdateUi, sessionEntityList: " + sessionList.size());
                        service.getSessionStore().onSessionUpdate(sessionList);
                    }
                }
            });
        }

        // Pushed after the sessions are saved but before the asynchronous refreshes finish.
        ChatHandler.pushStatusMaps(groupStoreIdMap, privateStoreIdMap);
        refreshGroupSessions(groupRefreshList);
        refreshPrivateSessions(privateRefreshList);
    }


    /**
     * Same flow as handleMessageList for a map of per-session offline lists. The latest storeId
     * per chat is taken from the sorted raw messages before filtering, so dropped messages still
     * advance the pushed position.
     */
    public void handleOfflineMessages(boolean isGroupMessage, Map<Long, List<BaseMessage>> offlineMessageMap) {
        if (null == offlineMessageMap || offlineMessageMap.size() == 0) {
            Logger2.error(TAG, "handleOfflineMessages messages is empty");
            return;
        }
        if (null == getMessageDao() || null == getMessageDao().getLock()) {
            Logger2.error(TAG, "handleOfflineMessages can't find messageDao lock");
            return;
        }

        Map<Long, List<M>> messageList = new HashMap<Long, List<M>>();
        List<M> totalList = new ArrayList<>();
        Map<Long, Long> groupStoreIdMap = new HashMap<Long, Long>();
        Map<Long, Long> privateStoreIdMap = new HashMap<Long, Long>();

        for (Map.Entry<Long, List<BaseMessage>> entry : offlineMessageMap.entrySet()) {

            long chatId = entry.getKey();
            List<BaseMessage> messageEntityList = entry.getValue();
            List<M> baseList = new ArrayList<M>();
            // A null list in the map would throw here. Empty lists are skipped and contribute no
            // storeId.
            if (messageEntityList.size() > 0) {
                // Sorts the caller's list in place by store id, so its last element holds the
                // largest storeId.
                Collections.sort(messageEntityList, StoreIdComparator.getInstance());
                if (isGroupMessage) {
                    groupStoreIdMap.put(chatId, messageEntityList.get(messageEntityList.size() - 1).getStoreId());
                } else {
                    privateStoreIdMap.put(chatId, messageEntityList.get(messageEntityList.size() - 1).getStoreId());
                }

                for (BaseMessage message : messageEntityList) {
                    M bMessage = filterMessage(message);
                    // Messages without an id are dropped, because duplicate detection looks them
                    // up by message id.
                    if (null != bMessage && !TextUtils.isEmpty(bMessage.getMessageId())) {
                        baseList.add(bMessage);
                        totalList.add(bMessage);
                    }
                }

                if (baseList.size() > 0) {
                    messageList.put(chatId, baseList);
                }
            }
        }

        // When every message was filtered out, storeIds are still pushed so that the same range is
        // not offered again. Storage is not touched.
        if (totalList.size() == 0) {
            ChatHandler.pushStatusMaps(groupStoreIdMap, privateStoreIdMap);
            Logger2.warn(TAG, "handleOfflineMessages has no insert data");
            return;
        }

        synchronized (getMessageDao().getLock()) {
            List<M> showMsgList = insertMessages(totalList);
            if (showMsgList.size() == totalList.size()) {
                Logger2.info(TAG, "handleOfflineMessages insertMessageList success");
                //sync new sessions
                updateSessions(totalList, messageList,
                        groupStoreIdMap, privateStoreIdMap);
            } else if (showMsgList.size() < totalList.size()) {
                int messageExistCount = 0;
                for (M msg : totalList) {
                    if (!showMsgList.contains(msg)) {
                        if (isMessageExist(msg)) {
                            messageExistCount++;
                            Logger2.warn(TAG, "handleOfflineMessages message exist");
                            //filter msg in messageList
                            List<M> sessionList = messageList.get(msg.getSessionId());
                            if (sessionList != null) {
                                if (sessionList.contains(msg)) {
                                    sessionList.remove(msg);
                                    // The map still holds this session, so this test is always
                                    // true. Emptied lists stay in the map, and updateSessions
                                    // skips them.
                                    if (messageList.size() > 0) {
                                        messageList.put(msg.getSessionId(), sessionList);//update sessionId and messageList
                                    } else {
                                        messageList.remove(msg.getSessionId());//remove sessionId and messageList
                                    }
                                }
                            }
                        }
                    }
                }
                if (showMsgList.size() > 0
                        && showMsgList.size() + messageExistCount == totalList.size()) {//insert some after filter some
                    //sync new sessions
                    updateSessions(showMsgList, messageList,
                            groupStoreIdMap, privateStoreIdMap);
                } else if (showMsgList.size() == 0 && showMsgList.size() + messageExistCount == totalList.size()) {//no insert after filter some
                    ChatHandler.pushStatusMaps(groupStoreIdMap, privateStoreIdMap);
                    Logger2.warn(TAG, "handleOfflineMessages has no insert data");
                } else {
                    Logger2.error(TAG, "handleOfflineMessages insertMessageList fail..");
                }

            }
        }

    }

    /**
     * Parse message
     *
     * @param baseMsg incoming message
     * @return message
     */
    public M parseCommonMessage(BaseMessage baseMsg) {
        // Returns null for a null message or an empty body. filterMessage treats that as a
        // rejected message.
        if (baseMsg == null) {
            Logger2.error(TAG, "parseCommonMessage baseMsg empty! ");
            return null;
        }
        String jsonBody = baseMsg.getBody();
        if (TextUtils.isEmpty(jsonBody)) {
            Logger2.error(TAG, "parseCommonMessage msgId:" + baseMsg.getMessageId() + ", jsonBody empty! ");
            return null;
        }
        M bMsg = toBusinessMessage(baseMsg);

        // The itype parsed from the body is passed through the message's own getItype(int), which
        // decides the final value before content and media model are built from it.
        int itype = bMsg.getItype(JsonParser2.parseItype(jsonBody));

        bMsg.setItype(itype);
        bMsg.setContent(JsonParser2.parseMsgContent(jsonBody));
        bMsg.setSenderNick(JsonParser2.parseNickname(jsonBody));

        bMsg.setMinVersion(JsonParser2.parseMinVersion(jsonBody));
        bMsg.setMaxVersion(JsonParser2.parseMaxVersion(jsonBody));
        bMsg.setShowType(JsonParser2.parseShowType(jsonBody));
        bMsg.setExtraMsg(JsonParser2.parseExtraMsg(jsonBody));
        bMsg.setMediaModel(ModelFactory.createModel(itype, jsonBody));

        // Only showType 1 makes a message visible. Unread counting and history delivery depend on
        // this flag.
        bMsg.setShow(bMsg.getShowType() == 1);

        String myUid = String.valueOf(UserInfoUtils.getUid());
        bMsg.setFromMe(myUid.equals(baseMsg.getFrom()));
        bMsg.setRead(false);
        if (baseMsg.isFromGroup()) {
            bMsg.setSessionId(VersionUtils2.toLong(baseMsg.getGroupId()));
            bMsg.setChatType(1);
        } else {
            long fromUid = VersionUtils2.toLong(TextUtils.equals(myUid, baseMsg.getFrom()) ? baseMsg.getTo() : baseMsg.getFrom());
            bMsg.setSessionId(fromUid);
            bMsg.setChatType(0);
        }
        return bMsg;
    }

    public List<M> insertMessages(List<M> messageList) {
        return getMessageDao().saveMessages(messageList);
    }

    public boolean isMessageExist(M message) {
        return getMessageDao().isMessageExist(message.getMessageId());
    }

    public S findSession(M message) {
        return getSessionDao().addMessage(message);
    }

    public void updateSession(S session) {
        getSessionDao().update2(session);
    }

    public void updateMessageStoreId(String msgId, long storeId) {
        getMessageDao().updateStoreId(msgId, storeId);
    }

    /**
     * Filters run before parsing. A message is rejected for an unsupported version, a non-Android
     * platform, or a receiver not in the group. Any rejection or parse failure returns null.
     */
    public M filterMessage(BaseMessage message) {
        if (ChatHandler.isVersionNotSupported(message.getBody())) {
            Logger2.warn(TAG, "filterMessage invalid message");
            return null;
        }
        if (ChatHandler.isNonAndroidPlatform(message.getBody())) {
            Logger2.warn(TAG, "filterMessage invalid platform");
            return null;
        }
        if (ChatHandler.isUserNotInGroup(message.getBody())) {
            Logger2.warn(TAG, "filterMessage invalid receiver");
            return null;
        }
        M messageEntity = parseCommonMessage(message);
        if (null == messageEntity) {
            Logger2.warn(TAG, "filterMessage parseCommonMessage failed");
            return null;
        }
        ChatHandler.normalizeMessage(messageEntity);

        return messageEntity;
    }

    /**
     * Create message
     *
     * @return new message
     */
    public abstract M newMessage();

    /**
     * Transform {@link BaseMessage} to {@code M}
     *
     * @param baseMessage message
     * @return business message
     */
    public M toBusinessMessage(BaseMessage baseMessage) {
        M message = newMessage();
        long date = baseMessage.getDate();
        // A zero date means the server sent no timestamp, so the synced server time is used.
        // Without it the message would sort as the oldest.
        if (date == 0) {
            date = TimeSync.getServerTime(ImContext.getContext());
        }
        message.setDate(date);
        message.setBody(baseMessage.getBody());
        message.setHint(baseMessage.getHint());
        message.setFrom(baseMessage.getFrom());
        message.setTo(baseMessage.getTo());
        message.setMessageId(baseMessage.getMessageId());
        message.setGroupId(baseMessage.getGroupId());
        message.setStoreId(baseMessage.getStoreId());
        message.setStoreStatus(baseMessage.getStoreStatus());
        message.setAtList(baseMessage.getAtList());
        message.setEncryptType(baseMessage.getEncryptType());
        message.setSendStatus(baseMessage.getSendStatus());
        message.setFromCloudStore(baseMessage.isFromCloudStore());
        message.setBusiness(baseMessage.getBusiness());
        return message;
    }

    /**
     * Get message dao
     *
     * @see MessageDao
     */
    public abstract MessageDao<M> getMessageDao();

    /**
     * Get session dao
     *
     * @see SessionDao
     */
    public abstract SessionDao<S> getSessionDao();

    /**
     * Posts to the main thread. historyMessageList is filled with shown messages of storeStatus 0,
     * and the callback receives that filtered list. messageList must be non-null.
     */
    final void deliverHistoryCallback(final Context context, final List<M> messageList, final ResultCallback<List<M>> callback) {
        // Logged at error level on every delivery, including successful ones.
        Logger2.error(TAG, "GroupHistoryCallback return data");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                final List<M> historyMessageList = new ArrayList<M>();
                if (messageList.size() > 0) {
                    for (int i = 0; i < messageList.size(); i++) {
                        M message = messageList.get(i);
                        if (message != null && message.getStoreStatus() == 0 && message.isShow()) {
                            historyMessageList.add(message);
                        }
                    }
                }

                if (callback != null) {
                    callback.onResult(context, historyMessageList);
                }
            }
        });
    }


    /**
     * Messages already stored are skipped rather than rejected, and the callback then receives
     * every filtered message, existing ones included. It runs on the calling thread.
     */
    public void handleGroupHistoryMessages(List<BaseMessage> baseMessageList, final ResultCallback<List<M>> callback) {
        if (null == getMessageDao() || null == getMessageDao().getLock()) {
            Logger2.error(TAG, "handleMessageList can't find messageDao lock");
            if (callback != null) {
                callback.onError(ImContext.getContext(), "can't find messageDao lock");
            }
            return;
        }

        final List<M> filterMsgList = new ArrayList<M>();
        for (BaseMessage baseMessage : baseMessageList) {
            M message = filterMessage(baseMessage);
            if (message != null) {
                filterMsgList.add(message);
            }
        }

        if (filterMsgList.size() == 0) {
            Logger2.error(TAG, "handleMessageList filterMsgList empty");
            if (callback != null) {
                callback.onError(ImContext.getContext(), "filterMsgList empty");
            }
            return;
        }

        List<M> needInserMsgList = new ArrayList<M>();
        synchronized (getMessageDao().getLock()) {
            for (M msg : filterMsgList) {
                if (isMessageExist(msg)) {
                    Logger2.warn(TAG, "handleGroupHistoryMessages message exist");
                    continue;
                }
                needInserMsgList.add(msg);
            }

            if (needInserMsgList.size() > 0) {
                List<M> storeMsgList = insertMessages(needInserMsgList);
                // Only a completely empty result counts as failure. A partial insert still reports
                // success.
                if (storeMsgList.size() == 0) {
                    Logger2.error(TAG, "PaopaoDao.message.insertMessageList fail..");
                    if (callback != null) {
                        callback.onError(ImContext.getContext(), "insertMessageList fail..");
                    }
                    return;
                }
            }
        }

        if (callback != null) {
            callback.onResult(ImContext.getContext(), filterMsgList);
        }
    }


    /**
     * Runs the HTTP call on a new thread, and every callback is invoked from that thread.
     * sessionType 1 selects group history, anything else private history.
     */
    public void fetchServerHistoryInfo(final String business, final long sessionId, final int sessionType,
                                       final long start, final long num, final ResultCallback<List<M>> callback) {

        String authCookie = UserInfoUtils.getAuthCookie();
        if (authCookie == null || authCookie.isEmpty()) {
            Logger2.error(TAG, "AuthCookie is empty during fetchServerHistoryInfo");
            if (callback != null) {
                callback.onError(ImContext.getContext(), "AToken is empty");
            }
            return;
        }

        new Thread() {

            @Override
            public void run() {
                Set<HistoryParam> paramsSet = new HashSet<HistoryParam>();
                HistoryParam param = new HistoryParam();
                if (sessionType == 1) {
                    param.setGid(sessionId);
                } else {
                    param.setUid(sessionId);
                }
                param.setStart(start);
                param.setNum(num);
                paramsSet.add(param);
                HttpResult<List<HistorySession>> httpResult = null;
                if (sessionType == 1) {
                    httpResult = HistoryServiceImple.getInstance().getGroupMessage(UserInfoUtils.getAuthCookie(), paramsSet);
                } else {
                    httpResult = HistoryServiceImple.getInstance().getPrivateMessage(UserInfoUtils.getAuthCookie(), paramsSet);
                }

                if (httpResult != null && httpResult.isSuccess()) {
                    List<HistorySession> historyResults = httpResult.getBody();
                    if (historyResults == null || historyResults.size() == 0) {
                        if (callback != null) {
                            callback.onError(ImContext.getContext(), "getMessages is empty");
                        }
                        return;
                    }

                    List<BaseMessage> baseMessageList = new ArrayList<BaseMessage>();
                    for (HistorySession history : historyResults) {
                        long curSessionId = 0;
                        // Group ids are read for any positive sessionType, while the request
                        // itself used group only for type 1.
                        if (sessionType > 0) {
                            curSessionId = history.getGroupId();
                        } else {
                            curSessionId = history.getUserId();
                        }

                        if (curSessionId == sessionId) {
                            List<HistoryMessage> historyMessages = history.getHistoryMessageList();
                            if (historyMessages == null || historyMessages.size() == 0) {
                                if (callback != null) {
                                    callback.onError(ImContext.getContext(), "getMessages is empty");
                                }
                                return;
                            }
                            Logger2.debug(TAG, "sessionId:" + sessionId + " history list size: " + historyMessages.size());

                            // compare local min store_id & server
                            S sessionEntity = getSessionDao().getSession(sessionId, sessionType);
                            // A localMinStoreId of -1, or no local session, aborts the fetch.
                            // Without a local lower bound, server messages cannot be deduplicated
                            // against local ones.
                            if (sessionEntity == null || sessionEntity.getLocalMinStoreId() == -1) {
                                if (callback != null) {
                                    callback.onError(ImContext.getContext(), "fetchServerHistoryInfo localMinStoreId limit");
                                }
                                return;
                            }
                            long minStoreId = sessionEntity.getLocalMinStoreId();

                            for (HistoryMessage historyMessage : historyMessages) {
                                BaseMessage baseMessage = historyMessage.getBaseMessage();
                                // Keeps only messages of the requested business that are newer
                                // than the local minimum. getBusiness() must be non-null.
                                if (historyMessage.getBaseMessage().getBusiness().equals(business) &&
                                        historyMessage.getStoreId() > minStoreId) {
                                    baseMessage.setStoreStatus((int) historyMessage.getStatus());
                                    baseMessageList.add(baseMessage);
                                }
                            }
                            // Only the first matching session in the response is used.
                            break;
                        }
                    }

                    if (baseMessageList.size() > 0) {
                        handleGroupHistoryMessages(baseMessageList, callback);
                    } else {
                        if (callback != null) {
                            callback.onError(ImContext.getContext(), "parse messages failed");
                        }
                    }
                } else {
                    Logger2.error(TAG, "fetchServerHistoryInfo getMessages failed.");
                    if (callback != null) {
                        callback.onError(ImContext.getContext(), "getMessages failed");
                    }
                }
            }

        }.start();

    }
}
