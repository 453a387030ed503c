/*
 * Sends outgoing messages in order, one at a time, from a queue driven by a state machine.
 * sendMessage checks and fills in each message, queues it, and schedules handleMessageQueue on a
 * single sender thread. That method steps the States constants until DONE. Each step looks only at
 * the head of the queue and tries the keep-alive connection, then HTTP, waits and retries, or
 * removes the head with a final status. Outcomes reach the registered OnSendListener through
 * uiCallback. The fields shared across states are the queue, the set of in-flight ids, the cached
 * ack id and the hasNewMessage flag.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.listener.BaseCallback;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.SendException;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public enum HCSender {
    INSTANCE;

    /**
     * Hard limit after which isQueueTimeout gives up on a message; it does not depend on the
     * configured timeout.
     */
    private static final long QUEUE_TIMEOUT = TimeUnit.MINUTES.toMillis(5L);
    /**
     * Only the head is ever sent; a message leaves the queue only in one of the SENT_* states.
     */
    private static final ConcurrentLinkedQueue<BaseMessage> QUEUE = new ConcurrentLinkedQueue();
    /**
     * Holds the id of each message that CHECK_ACK_CACHE has started sending, until a SENT_* state
     * removes it; sendMessages skips ids found here.
     */
    private static final Set<String> MSG_ID_SET = new CopyOnWriteArraySet();
    /**
     * When it matches the head message's id, CHECK_ACK_CACHE treats that message as already
     * delivered; every SENT_* state clears it.
     */
    private String cacheAckId;
    private ExecutorService executor;
    private OnSendListener listener;
    /**
     * Set by handleMessageQueue and cleared by START; AWAIT_LONG polls it to cut its wait short.
     */
    private volatile boolean hasNewMessage;
    /**
     * Only read and written on the single sender thread, which keeps two loops from running at
     * once.
     */
    private boolean isEngineRunning;

    HCSender() {
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "HCSender-single");
            }
        });
    }

    /**
     * Adds the message type's custom code as "itype" when the body is a JSON object without one; a
     * body that is not a JSON object is left unchanged.
     */
    private void checkItype(BaseMessage baseMessage) {
        try {
            JSONObject jsonObject = new JSONObject(baseMessage.getBody());
            if (!jsonObject.has("itype")) {
                jsonObject.put("itype", baseMessage.getType().getCustomType());
            }
            baseMessage.setBody(jsonObject.toString());
        } catch (JSONException e) {
            // body is not a JSON object; leave it unchanged
        }
    }

    private void clearCacheAckId() {
        cacheAckId = null;
    }

    private String getCacheAckId() {
        return cacheAckId;
    }

    public static HCSender getInstance() {
        return INSTANCE;
    }

    /**
     * A configured value of 0 means the 5-minute default.
     */
    private static long getQueueTimeout() {
        long timeout = HCSDK.getInstance().getConfig().getSenderQueueTimeout();
        if (timeout == 0) {
            timeout = TimeUnit.MINUTES.toMillis(5L);
        }
        return timeout;
    }

    /**
     * Turns every outcome into a SendCode that carries the elapsed time: a SendException gives its
     * own code, and any other Throwable gives UNKNOWN with the error text.
     */
    private SendCode httpSend(BaseMessage baseMessage) {
        SendCode sendCode;
        long start = SystemClock.elapsedRealtime();
        try {
            sendCode = HCHttpActions.sendMessage(baseMessage);
        } catch (SendException e) {
            sendCode = e.getCode();
        } catch (Throwable e) {
            L.e("Sender sendByHttp", e);
            sendCode = SendCode.UNKNOWN.setMessage(e.toString());
        }
        return sendCode.setElapsed(SystemClock.elapsedRealtime() - start);
    }

    /**
     * Two limits apply. After the configured timeout the listener is told once that the message
     * failed (status 103), but the message stays queued. Only after the fixed 5 minutes does this
     * return true. For example, with a configured 60 s, a message still queued at 90 s has been
     * reported as 103 but keeps being retried until 300 s.
     */
    private static boolean isQueueTimeout(BaseMessage message) {
        if (message == null) {
            return true;
        }
        if (message.getSendStatus() != 103 && SystemClock.elapsedRealtime() - message.getQueueDate() > getQueueTimeout()) {
            message.setSendStatus(103);
            INSTANCE.uiCallback(message);
        }
        if (SystemClock.elapsedRealtime() - message.getQueueDate() > QUEUE_TIMEOUT) {
            return true;
        }
        return false;
    }

    private String messageInfo(BaseMessage message) {
        if (message == null) {
            return "null";
        }
        String simpleName = message.getClass().getSimpleName();
        return String.format("%s %s", new Object[]{simpleName, message.getMessageId()});
    }

    public static boolean pingNetwork() {
        return HCHttpActions.getStandardTime() != 0;
    }

    private void pingback(int type, BaseMessage message, long time, SendCode sendCode) {
        String code = null;
        try {
            String detailId;
            String detailMsg;
            if (sendCode != null) {
                long detailCode = sendCode.getDetailCode();
                // A detail code of -1 makes the pingback report the main code instead.
                if (detailCode == -1) {
                    detailCode = sendCode.getCode();
                }
                detailId = String.valueOf(detailCode);
                detailMsg = sendCode.getMessage();
            } else {
                detailId = null;
                detailMsg = null;
            }
            BaseMessage.Type messageType = message.getType();
            if (messageType != null) {
                code = messageType.getCustomType();
            }
            IMPingBackManager.getInstance().addMessagePingBack(type, message.getMessageId(), code, message.isFromGroup(), time, detailId, detailMsg);
        } catch (Throwable t) {
            L.e("Sender pingback", t);
        }
    }

    /**
     * Throws NullPointerException, so nothing is queued, when the SDK context is unset, the
     * message is null, a non-receipt, non-notice, non-command message has an empty body, or both
     * the recipient and the group id are empty. Otherwise it fills in a missing id, date and
     * sender.
     */
    private BaseMessage processMessage(BaseMessage message) {
        Context context = HCSDK.INSTANCE.getSDKContext();
        if (context == null) {
            throw new NullPointerException("context 不能为空，请先初始化 SDK");
        } else if (message == null) {
            throw new NullPointerException("消息不能为空");
        } else {
            if (message.getType() != null) {
                if (!(message.getType() == BaseMessage.Type.RECEIPT || (message instanceof BaseNotice))) {
                    if (!(message instanceof BaseCommand)) {
                        if (TextUtils.isEmpty(message.getBody())) {
                            throw new NullPointerException("消息体不能为空");
                        }
                    }
                }
                checkItype(message);
            }
            if (TextUtils.isEmpty(message.getTo()) && TextUtils.isEmpty(message.getGroupId())) {
                throw new NullPointerException("会话ID不能为空");
            }
            if (TextUtils.isEmpty(message.getMessageId())) {
                message.setMessageId(HCTools.genMsgId(context, message.getTo(), message.toString()));
            }
            if (message.getDate() == 0) {
                message.setDate(StandardTimeUtils.getStandardTime());
            }
            if (TextUtils.isEmpty(message.getFrom())) {
                message.setFrom(HCPrefUtils.getUid(context));
            }
            QuillHelper.write("Sender new msg -> " + messageInfo(message));
            // The queue date uses the elapsed-realtime clock, so the timeouts in isQueueTimeout
            // are not affected by changes to the wall clock.
            message.setQueueDate(SystemClock.elapsedRealtime());
            return message;
        }
    }

    /**
     * processMessage can throw partway through the list, which leaves the earlier messages queued
     * and the engine unscheduled.
     */
    private void sendMessages(List<BaseMessage> messages) {
        for (BaseMessage message : messages) {
            processMessage(message);
            if (!MSG_ID_SET.contains(message.getMessageId())) {
                QUEUE.offer(message);
            }
        }
        executor.execute(new Runnable() {
            public void run() {
                handleMessageQueue();
            }
        });
    }

    /**
     * Status 105 is rewritten to 102 before the listener sees it, so listeners never receive 105;
     * nothing is reported if build was never called.
     */
    private void uiCallback(BaseMessage message) {
        if (listener != null) {
            if (message.getSendStatus() == 105) {
                message.setSendStatus(102);
            }
            listener.onMessageSent(message);
        }
    }

    public void build(OnSendListener listener) {
        INSTANCE.listener = listener;
    }

    /**
     * Runs the state machine until DONE. Runs only on the sender thread; sendMessage sets
     * hasNewMessage before queuing it, so a waiting AWAIT_LONG wakes up early.
     */
    public void handleMessageQueue() {
        QuillHelper.write("Sender handleQueue, isRunning: " + isEngineRunning);
        hasNewMessage = true;
        if (!isEngineRunning) {
            isEngineRunning = true;
            // The stored state is either the initial START or the DONE left by the previous run,
            // so each run starts from START.
            States state = StateHolder.getState();
            if (States.DONE.equals(state)) {
                state = States.START;
            }
            while (!States.DONE.equals(state)) {
                BaseMessage message = QUEUE.peek();
                QuillHelper.write(String.format("Sender handleQueue(%s), [%s] -> %s", new Object[]{Integer.valueOf(QUEUE.size()), state, messageInfo(message)}));
                // An empty queue ends the run, even in the middle of a retry sequence.
                if (!QUEUE.isEmpty()) {
                    state = (States) state.handle();
                } else {
                    state = States.DONE;
                }
                StateHolder.setState(state);
            }
            isEngineRunning = false;
        }
    }

    /**
     * Reloads pending messages from the listener on a one-off thread. shutdown lets that single
     * task finish and then lets the thread end. Nothing happens if no listener is registered.
     */
    public void initMessageQueue() {
        ExecutorService mqExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "HCSender-mq");
            }
        });
        mqExecutor.execute(new Runnable() {
            public void run() {
                if (listener != null) {
                    List<BaseMessage> sendingMessages = listener.getSortedSendingMessages();
                    if (sendingMessages == null || sendingMessages.isEmpty()) {
                        QuillHelper.write("Sender initMessageQueue, sendingMessages is null or empty.");
                        // Even with nothing to reload, the engine is run once so that messages
                        // already in the queue get processed.
                        executor.execute(new Runnable() {
                            public void run() {
                                handleMessageQueue();
                            }
                        });
                        return;
                    }
                    QuillHelper.write("Sender initMessageQueue, size: " + sendingMessages.size());
                    sendMessages(sendingMessages);
                }
            }
        });
        mqExecutor.shutdown();
    }

    public void modifySendStatus(String id, int sendStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("status", sendStatus);
        try {
            BroadcastUtils.send(CodeUtils.checkNotNull(HCSDK.INSTANCE.getSDKContext()), bundle, "com.iqiyi.hotchat.msg.send.status");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void revokeMessage(RevokeCommand command, BaseCallback<String> callback) {
        HCCommander.INSTANCE.revokeMessage(command, callback);
    }

    /**
     * Each call schedules a run; if a loop is already active, the extra run waits behind it on the
     * single thread and then finds the queue drained.
     */
    public void sendMessage(BaseMessage message) {
        HCLogin.INSTANCE.resetRepeatCount();
        QUEUE.offer(processMessage(message));
        hasNewMessage = true;
        executor.execute(new Runnable() {
            public void run() {
                handleMessageQueue();
            }
        });
    }

    public void sendNotice(BaseNotice notice) {
        sendMessage(notice);
    }

    public void sendReceipt(ReceiptMessage message) {
        sendMessage(message);
    }

    /**
     * Set from outside this class; CHECK_ACK_CACHE compares it with the head message's id.
     */
    protected void updateCacheAckId(String cacheAckId) {
        this.cacheAckId = cacheAckId;
    }

    @Deprecated
    public enum EncryptType {
        NO_ENCRYPT(0),
        AES256(1),
        @Deprecated AES128(2),
        QIM_ENCRYPT(3);

        private int encryptValue;

        private EncryptType(int value) {
            this.encryptValue = value;
        }

        public int getValue() {
            return this.encryptValue;
        }
    }

    /**
     * Each constant's handle returns the next state. The per-constant fields lastEndTime and
     * fromState persist between runs because enum constants are singletons.
     */
    public enum States implements StateHandler {
        START {
            public States handle() {
                // Clearing the flag here means only messages queued after this point can shorten a
                // later AWAIT_LONG.
                INSTANCE.hasNewMessage = false;
                return CHECK_ACK_CACHE;
            }
        },
        CHECK_ACK_CACHE {
            public States handle() {
                BaseMessage message = QUEUE.peek();
                String cacheAckId = INSTANCE.getCacheAckId();
                if (message != null) {
                    L.d("Sender checkAckCache, equals: " + TextUtils.equals(cacheAckId, message.getMessageId()) + " cacheAck: " + cacheAckId + " msgAck: " + message.getMessageId());
                }
                if (message == null || TextUtils.equals(message.getMessageId(), cacheAckId)) {
                    return SENT_SUCCESSFUL;
                }
                // The id is recorded before any attempt, so a reload through sendMessages will not
                // queue a second copy while this one is being sent.
                MSG_ID_SET.add(message.getMessageId());
                // Neither valid nor invalid means the connection state is undecided, so the
                // message waits briefly and is retried without sending.
                if (ConnState.INSTANCE.isValidState()) {
                    return SEND_BY_KEEP_ALIVE;
                }
                if (ConnState.INSTANCE.isInvalidState()) {
                    return SEND_BY_HTTP.setFrom(this);
                }
                return CHECK_ERROR_CODE_TIMEOUT;
            }
        },
        SEND_BY_KEEP_ALIVE {
            // Used only in the log line, to show the gap since the previous keep-alive send
            // finished.
            long lastEndTime;

            public States handle() {
                long startTime;
                BaseMessage message = QUEUE.peek();
                L.d("Sender sendByKeepAlive, after peek: " + message.getBody());
                startTime = SystemClock.elapsedRealtime();
                try {
                    Connector.INSTANCE.sendBaseMessage(message);
                    long time = SystemClock.elapsedRealtime() - startTime;
                    INSTANCE.pingback(109, message, time, null);
                    return SENT_SUCCESSFUL;
                } catch (Exception e) {
                    L.e("Sender sendByKeepAlive", e);
                    return SEND_BY_HTTP.setFrom(this);
                } finally {
                    long nowTime = SystemClock.elapsedRealtime();
                    L.d("Sender sendByKeepAlive, dur: " + (nowTime - startTime) + " gap: " + (nowTime - lastEndTime));
                    lastEndTime = nowTime;
                }
            }
        },
        SEND_BY_HTTP {
            public States handle() {
                SendCode sendCode;
                L.d("Sender sendByHttp, start from: " + this.fromState);
                HCPing.INSTANCE.sendOnChildThread();
                BaseMessage message = QUEUE.peek();
                // Notices and commands are never sent over HTTP; they are removed from the queue
                // as successes.
                if (message == null || (message instanceof BaseNotice) || (message instanceof BaseCommand)) {
                    return SENT_SUCCESSFUL;
                }
                L.d("Sender sendByHttp, after peek: " + message.getBody());
                SendCode httpSendCode = INSTANCE.httpSend(message);
                L.d("Sender sendByHttp, after send: " + message.getBody());
                // Bad params and other exceptions get short retries until the queue timeout, a bad
                // response code fails the message at once, and any other failure pauses 300 ms and
                // retries through CHECK_NETWORK_TIMEOUT.
                if (!httpSendCode.isHttpSuccessful()) {
                    if (httpSendCode.isBadParams() || httpSendCode.isOtherException()) {
                        INSTANCE.pingback(117, message, httpSendCode.getElapsed(), httpSendCode);
                        return CHECK_ERROR_CODE_TIMEOUT;
                    } else if (httpSendCode.isBadResponseCode()) {
                        INSTANCE.pingback(116, message, httpSendCode.getElapsed(), httpSendCode);
                        return SENT_EXCEPTION;
                    } else {
                        HCTools.sleep(300, TimeUnit.MILLISECONDS);
                        return CHECK_NETWORK_TIMEOUT;
                    }
                } else if (CHECK_ACK_CACHE.equals(fromState)) {
                    sendCode = SendCode.INVALID_STATE;
                } else {
                    sendCode = SendCode.PERSISTENT_TIMEOUT;
                }
                INSTANCE.pingback(110, message, httpSendCode.getElapsed(), sendCode);
                return SENT_HTTP_SUCCESSFUL;
            }
        },
        CHECK_NETWORK_TIMEOUT {
            public States handle() {
                // Retries go back through CHECK_ACK_CACHE, so an ack that arrives meanwhile
                // completes the message without sending it again.
                return isQueueTimeout(QUEUE.peek()) ? SENT_FAILED : CHECK_ACK_CACHE;
            }
        },
        CHECK_ERROR_CODE_TIMEOUT {
            public States handle() {
                return isQueueTimeout(QUEUE.peek()) ? SENT_EXCEPTION : AWAIT_SHORT;
            }
        },
        SENT_FAILED {
            public States handle() {
                int code;
                INSTANCE.clearCacheAckId();
                BaseMessage message = QUEUE.poll();
                if (message != null) {
                    MSG_ID_SET.remove(message.getMessageId());
                    message.setSendStatus(103);
                    INSTANCE.uiCallback(message);
                    // The pingback code depends on whether a standard-time request succeeds right
                    // now, which is a blocking network call on the sender thread.
                    if (pingNetwork()) {
                        code = 111;
                    } else {
                        code = 112;
                    }
                    INSTANCE.pingback(code, message, 0, null);
                }
                // Both failure states back off before the next message, and the back-off ends
                // early if sendMessage is called.
                return AWAIT_LONG;
            }
        },
        SENT_EXCEPTION {
            public States handle() {
                INSTANCE.clearCacheAckId();
                BaseMessage message = QUEUE.poll();
                if (message != null) {
                    MSG_ID_SET.remove(message.getMessageId());
                    message.setSendStatus(104);
                    INSTANCE.uiCallback(message);
                }
                return AWAIT_LONG;
            }
        },
        SENT_SUCCESSFUL {
            public States handle() {
                INSTANCE.clearCacheAckId();
                BaseMessage message = QUEUE.poll();
                if (message != null) {
                    MSG_ID_SET.remove(message.getMessageId());
                    message.setSendStatus(102);
                    INSTANCE.uiCallback(message);
                }
                // A success moves straight on to the next message with no wait.
                return CHECK_NEXT;
            }
        },
        SENT_HTTP_SUCCESSFUL {
            public States handle() {
                INSTANCE.clearCacheAckId();
                BaseMessage message = QUEUE.poll();
                if (message != null) {
                    MSG_ID_SET.remove(message.getMessageId());
                    message.setSendStatus(105);
                    INSTANCE.uiCallback(message);
                }
                return CHECK_NEXT;
            }
        },
        /**
         * Backs off for up to 30 s (10 × 3 s) and stops early when sendMessage sets
         * hasNewMessage.
         */
        AWAIT_LONG {
            public States handle() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                }
                int i = 0;
                while (i < 10 && !INSTANCE.hasNewMessage) {
                    HCTools.sleep(3L, TimeUnit.SECONDS);
                    i++;
                }
                return START;
            }
        },
        /**
         * Used between retries of the same message; 3 s each, until isQueueTimeout gives up after
         * 5 minutes.
         */
        AWAIT_SHORT {
            public States handle() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                }
                HCTools.sleep(3L, TimeUnit.SECONDS);
                return START;
            }
        },
        CHECK_NEXT {
            public States handle() {
                return QUEUE.isEmpty() ? DONE : START;
            }
        },
        DONE {
            public States handle() {
                return this;
            }
        };
        /**
         * Set only through setFrom, which SEND_BY_HTTP uses to learn whether it came from
         * CHECK_ACK_CACHE or SEND_BY_KEEP_ALIVE.
         */
        States fromState;

        public States setFrom(States from) {
            fromState = from;
            return this;
        }
    }

    public interface OnSendListener {
        List<BaseMessage> getSortedSendingMessages();

        boolean isMessageSent(String messageId);

        void onMessageSent(BaseMessage baseMessage);
    }

    interface StateHandler {
        StateHandler handle();
    }

    /**
     * Keeps the last state between calls to handleMessageQueue; it is only touched on the sender
     * thread.
     */
    static class StateHolder {
        private static States state = States.START;

        StateHolder() {
        }

        public static States getState() {
            return state;
        }

        public static void setState(States newState) {
            state = newState;
        }
    }
}
