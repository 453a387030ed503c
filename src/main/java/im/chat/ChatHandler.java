/*
 * Routes instant-messaging traffic between the connection layer and the per-business services
 * found through SessionManager2. Live messages enter through receiveMessage, are filtered on a
 * worker thread, then queued on the MessageReceiveThread looper. There they collect in
 * pendingMessages keyed by recipient, are flushed about a second after the first arrival, grouped
 * by business type and handed to each service's client helper. Offline batches take a separate
 * path: the process methods build per-session lists, and handleOfflineMessages passes them to the
 * helper under the database read lock. Both receive paths drop messages whose recipient is not the
 * signed-in user, and read markers are posted over HTTP on throwaway threads.
 */
package im.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.x_imsdk.core.entity.BusinessMessage;
import com.iqiyi.x_imsdk.core.entity.base.CommonMessage;

import im.core.ImContext;
import im.client.base.BaseClientHelper;
import im.session.core.SessionManager2;
import im.session.core.impl.BaseService;
import im.user.UserInfoUtils;
import im.util.Logger2;
import im.util.VersionUtils2;

import app.im.http.helper.IMHttpHelper;
import app.im.http.parser.JsonParser2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHandler {

    /**
     * Single looper thread that batches live messages; startReceiveThread must have started it,
     * and its run must have created the handler, before receiveMessage can post to it.
     */
    private static MessageReceiveThread receiveThread = new MessageReceiveThread();
    /**
     * Messages waiting for the next flush, keyed by recipient id. Each set is a HashSet, so
     * messages equal under CommonMessage's equals are kept once. In the code here, both adding and
     * flushing run on the receive thread's looper.
     */
    private static Map<String, Set<CommonMessage>> pendingMessages = new HashMap<>();

    /**
     * Invoked by the receive handler when its delayed what 2 message fires.
     */
    static void flushPendingMessages() {
        dispatchPendingMessages();
    }

    /**
     * Compares against the decimal string of the current uid, so null or any other text counts as
     * foreign and is logged; for uid 42 only "42" passes, while "042" does not.
     */
    public static boolean isForeignUser(String userId) {
        String curUid = String.valueOf(UserInfoUtils.getUid());
        if (userId == null || !userId.equals(curUid)) {
            Logger2.info("ChatHandler", "discard message to " + userId + ", current User is " + curUid);
            return true;
        }
        return false;
    }

    /**
     * Updates the stored send status through the message's business service and reports whether at
     * least one row changed; an unknown business leaves the count at 0, so the result is false and
     * the failure is logged.
     */
    public static boolean handleSentMessage(BaseMessage sentMessage) {
        String serviceName = sentMessage.getBusiness();
        BaseService service = SessionManager2.findService(serviceName);
        int containUpdateRows = 0;
        if (service != null) {
            // the message service's getUnreadCount(id, status) is its dao's updateSendStatus
            containUpdateRows = service.getMessageService().getUnreadCount(sentMessage.getMessageId(), sentMessage.getSendStatus());
        }
        boolean containUpdateSucc = (containUpdateRows > 0);
        if (!containUpdateSucc) {
            Logger2.error("ChatHandler", "onMessageSent updateSendStatus fail:"
                    + sentMessage.getBody() + ", sendStatus:" + sentMessage.getSendStatus()
                    + ", businessType:" + sentMessage.getBusiness());
        }
        return containUpdateSucc;
    }

    /**
     * Holds the database read lock only while checking the recipient and starting
     * handleMessageList's worker thread; the helper's own work runs after the lock is released.
     */
    private static void handleReceivedMessages(String to, List<CommonMessage> messageEntities) {
        ImContext.getDbLock().readLock().lock();
        try {
            if (!isForeignUser(to)) {
                handleMessageList(messageEntities);
            } else {
                Logger2.error("ChatHandler", "onMessageReceive UserChanged " + "from:" + to + "" + UserInfoUtils.getUid());
            }
        } finally {
            ImContext.getDbLock().readLock().unlock();
        }
    }

    /**
     * Converts the raw message with the service's helper and forwards it to the service's message
     * store; nothing happens when the business has no service or no store, and the cast requires
     * the helper to return a BusinessMessage.
     */
    public static void notifyMessageSent(BaseMessage baseMessage) {
        BaseService service = SessionManager2.findService(baseMessage.getBusiness());
        if (service != null && service.getMessageStore() != null) {
            CommonMessage commonMessage = service.getHandle().parseCommonMessage(baseMessage);
            service.getMessageStore().onMessageSent((BusinessMessage) commonMessage);
        }
    }


    /**
     * Checks that an offline batch belongs to the current user, then hands the whole map to the
     * business helper while holding the database read lock; an empty map is only logged.
     */
    public static void handleOfflineMessages(String serviceName, final boolean isGroup,
                                             Map<Long, List<BaseMessage>> messageListMap) {
        if (messageListMap.size() > 0) {
            // 取出一个不为空的消息列表用于判断
            String to = null;
            for (Map.Entry<Long, List<BaseMessage>> entry : messageListMap.entrySet()) {
                List<BaseMessage> messageList = entry.getValue();
                if (messageList != null && messageList.size() > 0) {
                    BaseMessage testItem = messageList.get(0);
                    to = testItem.getTo();
                    // Stops at the first sampled message with a recipient; HashMap order decides
                    // which session that is, and if no list yields one, to stays null and
                    // isForeignUser rejects the batch.
                    if (to != null) {
                        break;
                    }
                }
            }

            ImContext.getDbLock().readLock().lock();
            try {
                if (!isForeignUser(to)) {
                    BaseService service = SessionManager2.findService(serviceName);
                    BaseClientHelper helper = service.getHandle();
                    if (helper != null) {
                        helper.handleOfflineMessages(isGroup, messageListMap);
                    }

                } else {
                    Logger2.error("ChatHandler", "verifyAndHandleOfflineMessages: user not match");
                    // The finally block still releases the read lock on this early return.
                    return;
                }
            } finally {
                ImContext.getDbLock().readLock().unlock();
            }

        } else {
            Logger2.error("ChatHandler", "verifyAndHandleOfflineMessages: message list is empty!");
            return;
        }
    }

    private static void dispatchPendingMessages() {
        if (pendingMessages == null || pendingMessages.size() <= 0) {
            return;
        }

        // Splits each recipient's set by business type and starts one thread per non-empty group,
        // so handleMessageList always sees a single business per list; e.g. three messages for
        // user 7, two of business A and one of B, start two threads.
        for (Map.Entry<String, Set<CommonMessage>> entry : pendingMessages.entrySet()) {
            Set<CommonMessage> messageSet = entry.getValue();
            Map<String, List<CommonMessage>> map = new HashMap<>();
            for (CommonMessage message : messageSet) {
                String businessType = message.getBusiness();
                if (map.containsKey(businessType)) {
                    map.get(businessType).add(message);
                } else {
                    List<CommonMessage> list = new ArrayList<>();
                    list.add(message);
                    map.put(businessType, list);
                }
            }
            if (map.size() <= 0) {
                continue;
            }
            for (Map.Entry<String, List<CommonMessage>> messageEntry : map.entrySet()) {
                final List<CommonMessage> messageEntityList = messageEntry.getValue();
                if (messageEntityList == null || messageEntityList.size() <= 0) {
                    continue;
                }
                new Thread() {
                    @Override
                    public void run() {
                        handleReceivedMessages(entry.getKey(), messageEntityList);
                    }
                }.start();
            }
        }

        // Runs after all threads are started; messages queued later begin a new batch.
        pendingMessages.clear();
    }

    /**
     * Reads a JSON range with optional minVersion and maxVersion and returns true when the client
     * value taken from getAppKey falls outside it; an empty client value, malformed JSON or no
     * bounds all count as supported.
     */
    public static boolean isVersionNotSupported(String supportVersion) {
        String clientVersion = SessionManager2.getDefaultConfig().getAppKey();
        if (TextUtils.isEmpty(clientVersion)) {
            return false;
        }
        String minVersion = null;
        String maxVersion = null;
        try {
            JSONObject jsonObject = new JSONObject(supportVersion);
            if (!jsonObject.isNull("minVersion")) {
                minVersion = jsonObject.optString("minVersion");
            }
            if (!jsonObject.isNull("maxVersion")) {
                maxVersion = jsonObject.optString("maxVersion");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(minVersion) && TextUtils.isEmpty(maxVersion)) {
            return false;
        }

        int normalizedClientV = VersionUtils2.parseVersion(clientVersion);
        int normalizedMinV = TextUtils.isEmpty(minVersion) ? -1 : VersionUtils2.parseVersion(minVersion);
        // A missing bound becomes -1 or 10000000 so that side never rejects; if parseVersion gives
        // 850 for the client, a min parsing to 900 returns true, while only a max parsing to 900
        // returns false.
        int normalizedMaxV = TextUtils.isEmpty(maxVersion) ? 10000000 : VersionUtils2.parseVersion(maxVersion);
        Logger2.info("ChatHandler", "checking Version > normalizedCurrentV "
                + normalizedClientV + " normalizedMinV " + normalizedMinV + " normalizedMaxV " + normalizedMaxV);
        return (normalizedClientV < normalizedMinV) || (normalizedClientV > normalizedMaxV);
    }

    public static void startReceiveThread() {
        // The isAlive check keeps repeated calls from starting the running thread again.
        if (receiveThread.isAlive()) {
            return;
        }
        Logger2.info("ChatHandler", "msgReceiveThread not statted yet, will start");
        receiveThread.start();
    }


    // 筛选消息
    private static CommonMessage fetchMessage(BaseMessage baseMessage) {
        // The business helper decides whether the message is delivered; for a rejected message the
        // sender's store id is posted as a group or private view marker. Cloud-store messages are
        // also dropped, so only live, accepted messages reach the receive thread. A business
        // without a helper yields null and posts no marker.
        String serviceName = baseMessage.getBusiness();
        BaseService service = SessionManager2.findService(serviceName);
        BaseClientHelper helper = service.getHandle();
        if (helper == null) {
            return null;
        }

        CommonMessage commonMessage = helper.filterMessage(baseMessage);
        if (commonMessage == null && baseMessage != null) {
            if (baseMessage.isFromGroup()) {
                pushTypingStatus(VersionUtils2.toLong(baseMessage.getFrom()), baseMessage.getStoreId());
            } else {
                pushReadReceipt(VersionUtils2.toLong(baseMessage.getFrom()), baseMessage.getStoreId());
            }
        }

        if (commonMessage == null || commonMessage.isFromCloudStore()) {
            return null;
        }

        return commonMessage;
    }

    public static void pushReadReceipt(final long uid, final long storeId) {
        // Store ids of 0 or below are skipped; otherwise a one-entry uid-to-storeId map is posted
        // on a new thread so the caller never waits on HTTP.
        if (storeId <= 0) return;
        new Thread() {
            @Override
            public void run() {
                Map<Long, Long> map = new HashMap<>();
                map.put(uid, storeId);
                IMHttpHelper.updatePrivateViewId(map);
            }
        }.start();
    }

    /**
     * True only when the parsed receiver list is non-empty and lacks the current uid; a null or
     * empty list counts as the user being present.
     */
    public static boolean isUserNotInGroup(String receiverUids) {
        boolean isGroupAdminMsg = false;
        List<Long> list = JsonParser2.parseReceiverUids(receiverUids);
        if (list != null && list.size() > 0) {
            if (!list.contains(UserInfoUtils.getUid())) {
                isGroupAdminMsg = true;
            }
        }
        return isGroupAdminMsg;
    }

    /**
     * Converts the group sessions of an offline payload into lists keyed by group id, stamps each
     * message with userId as recipient, the history status as store status and a cleared
     * cloud-store flag, then passes them on as a group batch.
     */
    public static void processGroupOfflineMessages(final String userId, OfflineMessage offlineMessage, String business) {
        if (offlineMessage == null || offlineMessage.getGroupSessions() == null) {
            Logger2.debug("ChatHandler", "processGroupOfflineMessages " + "empty");
            return;
        }

        final List<HistorySession> sessions = new ArrayList<>();
        sessions.addAll(offlineMessage.getGroupSessions());
        Map<Long, List<BaseMessage>> groupChatMessages = new HashMap<>();
        for (HistorySession session : sessions) {
            long sessionId = session.getGroupId();
            final List<HistoryMessage> list = session.getHistoryMessageList();
            if (list == null || list.size() == 0) {
                continue;
            }
            Logger2.debug("ChatHandler", "processGroupOfflineMessages sessionId:"
                    + sessionId + ", list size: " + list.size());
            BaseMessage testMessage = list.get(0).getBaseMessage();
            // The first message's business decides for the whole session; a session whose first
            // entry has no base message or has another business is skipped entirely.
            if (testMessage != null &&
                    (testMessage == null || business.equals(testMessage.getBusiness()))) {
                List<BaseMessage> baseMessages = new ArrayList<>();
                for (HistoryMessage historyMessage : list) {
                    BaseMessage message = historyMessage.getBaseMessage();
                    // An empty userId skips every message, so no session is kept and nothing is
                    // dispatched.
                    if (message == null || TextUtils.isEmpty(userId)) {
                        continue;
                    }
                    message.setTo(userId);
                    message.setStoreStatus((int) historyMessage.getStatus());
                    message.setFromCloudStore(false);
                    baseMessages.add(message);
                }

                if (baseMessages.size() > 0) {
                    groupChatMessages.put(sessionId, baseMessages);
                }

            } else {
                String businessType = testMessage != null ? testMessage.getBusiness() : "";
                Logger2.debug("ChatHandler", "processGroupOfflineMessages sessionId: ", sessionId, "businessType not match: ", businessType);
            }
        }


        if (groupChatMessages.size() > 0) {
            handleOfflineMessages(business, true, groupChatMessages);
        }
    }

    /**
     * Produces session preview text through the configured connection, falling back to
     * buildDisplayContent when there is no connection.
     */
    public static String getSessionContent2(BusinessMessage message) {
        if (SessionManager2.getDefaultConfig().getConnection() == null) {
            Logger2.error("ChatHandler", "fetchGroupMemberInfos " + "httpProxy null");
            return buildDisplayContent(message);
        } else {
            return SessionManager2.getDefaultConfig().getConnection().getSessionContent(message);
        }
    }

    /**
     * Entry point for live messages: the recipient check runs on the caller's thread, filtering
     * runs on a new thread, and accepted messages are posted as what 1 to the receive handler.
     */
    public static void receiveMessage(final BaseMessage message) {
        if (ChatHandler.isForeignUser(message.getTo())) {
            Logger2.error("ChatHandler", "onMessageReceive UserChanged from:"
                    + message.getTo() + "" + UserInfoUtils.getUid());
            return;
        }
        new Thread() {
            @Override
            public void run() {
                CommonMessage commonMessage = fetchMessage(message);
                if (commonMessage != null) {
                    receiveThread.getHandler().sendMessage(receiveThread.getHandler().obtainMessage(1, commonMessage));
                }
            }
        }.start();
    }

    /**
     * Same conversion as the group path but keyed by the peer's user id; messages keep their own
     * recipient, which handleOfflineMessages then checks against the current user.
     */
    public static void processPrivateOfflineMessages(OfflineMessage offlineMessage, String business) {
        if (offlineMessage == null || offlineMessage.getPrivateSessions() == null) {
            Logger2.debug("ChatHandler", "processPrivateOfflineMessages " + "empty");
            return;
        }

        List<HistorySession> sessions = new ArrayList<>();
        sessions.addAll(offlineMessage.getPrivateSessions());
        Map<Long, List<BaseMessage>> messageListMap = new HashMap<>();
        for (HistorySession session : sessions) {
            long sessionId = session.getUserId();
            List<HistoryMessage> list = session.getHistoryMessageList();
            Logger2.debug("ChatHandler", "processPrivateOfflineMessages sessionId:", sessionId,
                    ", list size: ", list.size());
            BaseMessage baseMessage = null;
            if (list.size() > 0) {
                baseMessage = list.get(0).getBaseMessage();
            }
            // As for groups, the first message's business decides whether the whole session is
            // kept.
            if (baseMessage != null &&
                    (baseMessage == null || business.equals(baseMessage.getBusiness()))) {
                List<BaseMessage> baseMessageList = new ArrayList<>();
                for (HistoryMessage historyMessage : list) {
                    BaseMessage message = historyMessage.getBaseMessage();
                    message.setFromCloudStore(false);
                    baseMessageList.add(message);
                }
                messageListMap.put(sessionId, baseMessageList);

            } else {
                String businessType = baseMessage != null ? baseMessage.getBusiness() : "";
                Logger2.debug("ChatHandler", "processPPPrivateOfflineMessages sessionId: ",
                        sessionId, "businessType not match: ", businessType);
            }
        }
        if (messageListMap.size() > 0) {
            handleOfflineMessages(business, false, messageListMap);
        }

    }

    /**
     * Looks up the service by the first entry's business, so callers pass lists of one business,
     * as dispatchPendingMessages does; the helper then runs on yet another new thread.
     */
    private static void handleMessageList(final List<CommonMessage> entityList) {
        if (entityList == null || entityList.size() == 0) {
            return;
        }
        Logger2.info("ChatHandler", "handleMsgEntityList, list size: " + entityList.size());
        final String business = entityList.get(0).getBusiness();
        new Thread() {
            @Override
            public void run() {
                BaseService service = SessionManager2.findService(business);
                BaseClientHelper helper = service.getHandle();
                if (helper != null) {
                    helper.handleMessageList(entityList);
                }
            }
        }.start();
    }


    /**
     * Group counterpart of pushReadReceipt: posts groupId to storeId through updateGroupViewId off
     * the caller's thread, skipping store ids of 0 or below.
     */
    public static void pushTypingStatus(final long groupId, final long storeId) {
        if (storeId <= 0) return;
        new Thread() {
            @Override
            public void run() {
                Map<Long, Long> map = new HashMap<>();
                map.put(groupId, storeId);
                IMHttpHelper.updateGroupViewId(map);
            }
        }.start();
    }

    /**
     * Sends each non-empty map on its own thread; a null or empty map is skipped, so either side
     * may be omitted.
     */
    public static void pushStatusMaps(final Map<Long, Long> groupMap, final Map<Long, Long> privateMap) {
        if (groupMap != null && groupMap.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    IMHttpHelper.updateGroupViewId(groupMap);
                }
            }.start();
        }
        if (privateMap != null && privateMap.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    IMHttpHelper.updatePrivateViewId(privateMap);
                }
            }.start();
        }

    }

    /**
     * True only when the JSON names a non-empty platform other than exactly "android"; e.g.
     * {"platform":"ios"} gives true, while a missing key or unparsable text gives false.
     */
    public static boolean isNonAndroidPlatform(String exclusiveStr) {
        boolean isNonAndroidExclusive = false;
        try {
            JSONObject jsonObject = new JSONObject(exclusiveStr);
            String platformName = jsonObject.optString("platform");
            if (!TextUtils.isEmpty(platformName) && !platformName.equals("android")) {
                isNonAndroidExclusive = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isNonAndroidExclusive;
    }

    /**
     * The prefix is "nick: " unless the message is the user's own or the nick is empty. Types 1,
     * 2, 3 and 13 replace the content with the prefix plus a fixed literal, and type 0 prefixes
     * the text, so nick Ann with content hi gives "Ann: hi". Other types keep the raw content
     * without a prefix.
     */
    private static String buildDisplayContent(BusinessMessage message) {
        String content = message.getContent();
        String senderNick = message.getSenderNick();
        String preText = message.isFromMe() ? "" : (TextUtils.isEmpty(senderNick) ? "" : senderNick + ": ");
        switch (message.getItype()) {
            case 1:
                content = preText + "";
                break;
            case 2:
                content = preText + "";
                break;
            case 3:
                content = preText + "";
                break;
            case 13:
                content = preText + "";
                break;
            case 0:
                content = preText + message.getContent();
                break;
            default:
                break;
        }
        return content;
    }

    public static BusinessMessage normalizeMessage(BusinessMessage message) {
        // Returns the same instance unchanged.
        return message;
    }

    /**
     * 添加处理消息子线程
     */
    static class MessageReceiveThread extends Thread {
        /**
         * Assigned on the receive thread inside run, so it is null until that thread has prepared
         * its looper; being static, ReceiveHandler reads the same instance.
         */
        public static Handler handler;

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            // prepare must come before the Handler is created so that it binds to this thread's
            // looper; loop then blocks, processing what 1 and what 2 messages.
            Looper.prepare();
            handler = new ReceiveHandler();
            Looper.loop();

        }

        public static class ReceiveHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                // what 1 adds a filtered message to pendingMessages; what 2 flushes them.
                switch (msg.what) {
                    case 1:
                        Logger2.debug("ChatHandler", "msgReceiveThread add message to " + "list");
                        CommonMessage message = (CommonMessage) msg.obj;
                        if (!pendingMessages.containsKey(message.getTo())) {
                            Set<CommonMessage> messageSet = new HashSet<>();
                            messageSet.add(message);
                            pendingMessages.put(message.getTo(), messageSet);
                        } else {
                            pendingMessages.get(message.getTo()).add(message);
                        }

                        // Only the first message of a batch schedules the flush, so everything
                        // arriving within 1000 ms is dispatched together: messages at 0, 300 and
                        // 800 ms flush at 1000 ms, and one at 1200 ms schedules a new flush at
                        // 2200 ms.
                        if (!handler.hasMessages(2)) {
                            Logger2.debug("ChatHandler", "msgReceiveThread queue has no " + "INSERT_MSG_LIST message");
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                        break;

                    case 2:
                        Logger2.debug("ChatHandler", "msgReceiveThread add message list to "
                                + "database");
                        flushPendingMessages();
                        break;
                }
            }
        }

    }

}
