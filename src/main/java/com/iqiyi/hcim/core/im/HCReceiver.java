/*
 * Connects the Connector to the app's OnReceiveListener. build registers this enum as Connector's
 * QimMessageListener. Each incoming command, error, message, ack, notice or signal is logged and
 * forwarded, and commands and messages the listener accepts are acked back. Repeated acks for the
 * same id are held back until the id has repeated several times, tracked per kind by the
 * lastSuccessAck and lastSuccSignalAck fields and their counters. initReceiver pulls offline
 * commands on a single background thread. parseXmlMessage and processMessage turn raw Message
 * packets into BaseMessage, treat JSON bodies with itype "revoke" as RevokeCommand, and use the
 * MessageResult marker types to decide acking without publishing.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.BaseSignal;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.QueryCommand;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.entity.SignalMessage;
import com.iqiyi.hcim.entity.UploadCommand;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.manager.MessageFilter;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;
import com.iqiyi.nexus.packet.Message;
import com.iqiyi.nexus.packet.NexusError;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

//拦截QimMessageListener，做处理后发给OnReceiveListener
//在收到SDK Connector接口返回的内容做相对应的处理
public enum HCReceiver implements Connector.QimMessageListener {

    INSTANCE;

    /**
     * Set by build. The publish methods other than publishSignal call it without a null check. The
     * NullPointerException is then caught and true returned, so the item is still acked.
     */
    private OnReceiveListener listener;
    /**
     * Captured once when the enum is constructed and never reassigned in the shown code.
     */
    private Context context;
    /**
     * Id most recently acked successfully, and how many times it has come back since; used by
     * processAck.
     */
    private String lastSuccessAck = "";
    private int repeatAckNum = 0;
    /**
     * Signal counterpart of the ack tracking above; used by processSignalAck.
     */
    private String lastSuccSignalAck = "";
    private int repeatSignalAckNum = 0;
    /**
     * Single worker thread, created with the enum, that runs the offline-command pull in
     * initReceiver.
     */
    private ExecutorService executor;

    HCReceiver(){
        this.context = HCSDK.INSTANCE.getSDKContext();
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "HCReceiver-single");
            }
        });
    }

    public static HCReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the connection state to 6000 before the error is published, so the listener already
     * sees the new state.
     */
    private void checkSpecialError(BaseError baseError) {
        if (baseError instanceof ConflictError){
            ConnState.INSTANCE.setConnState(6000);
        }
    }

    /**
     * Updates the sender's ack cache first, then notifies the listener if one is set.
     */
    private void convertAckMessage(String ackId) {
        HCSender.INSTANCE.updateCacheAckId(ackId);

        if (listener != null) {
            listener.onMessageACKReceive(ackId);
        }
    }

    /**
     * Both return paths give NeedAckTrue, so an error packet is acked and never published to the
     * listener.
     */
    private BaseMessage convertErrorMessage(Message error) {
        // 1, 错误对象为空, 会丢弃消息, 通知SDK方
        if (error == null) {
            return new MessageResult.NeedAckTrue();
        }

        // 2, 错误消息不处理, 通知SDK方
        NexusError nexusError = error.getError();
        NexusError.Type errorType = nexusError.getType();
        int errorCode = nexusError.getCode();

        // For a 403 of type NOTINMUC, the group id is taken from the sender address and broadcast
        // with a group-reject action.
        if (errorCode == 403 && NexusError.Type.NOTINMUC.equals(errorType)) {
            String from = error.getFrom();
            String[] groupIdAndNickname = XMPPUtils.getGroupIdAndNicknameByFrom(from);
            String groupId = groupIdAndNickname[0];
            Bundle data = new Bundle();
            data.putString("groupId", groupId);
            data.putString("uid", HCPrefUtils.getUid(context));
            BroadcastUtils.send(context, groupId, "com.iqiyi.hotchat.group.reject");
        }
        return new MessageResult.NeedAckTrue();
    }

    /**
     * A missing packet or empty sender yields NeedAckTrue, so the packet is acked and dropped.
     */
    private BaseMessage convertReceiptMessage(Message receipt) {
        //1,如果消息为空,或者发送者丢失,丢弃消息,通知SDK方
        if (receipt == null || TextUtils.isEmpty(receipt.getFrom())) {
            return new MessageResult.NeedAckTrue();
        }

        String to = XMPPUtils.parseUserId(receipt.getTo());
        if (TextUtils.isEmpty(to)) {
            to = HCPrefUtils.getUid(context);
        }
        String from = XMPPUtils.parseUserId(receipt.getFrom());

        receipt.getReceipt();
        throw new NullPointerException();
    }

    private BaseMessage convertMessage(Message message, boolean fromFile) {
        message.getType();
        throw new NullPointerException();
    }

    /**
     * Returns null unless the body is JSON with itype "revoke" and a non-empty revoke.messageId; a
     * JSONException is printed and also gives null. Example:
     * {"itype":"revoke","revoke":{"messageId":"m1","groupId":42}} gives the revoked id m1, with to
     * and groupId both "42" and from taken from the carrying message.
     */
    private RevokeCommand parseRevokeCommand(BaseMessage baseMessage) {
        RevokeCommand command = null;
        String body = baseMessage.getBody();
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if ("revoke".equals(jsonObject.optString("itype"))) {
                    JSONObject revoke = jsonObject.optJSONObject("revoke");
                    String from = revoke.optString("from");
                    //撤回消息id
                    String messageId = revoke.optString("messageId");
                    //接收方id(群聊或单聊)
                    String toWho = "";
                    //群聊id
                    String groupId = "";

                    if (TextUtils.isEmpty(messageId)) {
                        return null;
                    }
                    if (TextUtils.isEmpty(from)) {
                        from = baseMessage.getFrom();
                    }
                    // groupId wins over userId. If neither is present, the target stays an empty
                    // string.
                    if (!revoke.isNull("groupId")) {
                        groupId = String.valueOf(revoke.optLong("groupId"));
                        toWho = groupId;
                    } else if (!revoke.isNull("userId")) {
                        toWho = String.valueOf(revoke.optLong("userId"));
                    }
                    // The revoked id goes to the constructor, while setMessageId copies the
                    // carrying message's own id along with its other metadata.
                    command = new RevokeCommand(messageId);
                    command.setEncryptType(baseMessage.getEncryptType()).setFrom(String.valueOf(from)).setTo(toWho).setGroupId(groupId).setDate(baseMessage.getDate()).setMessageId(baseMessage.getMessageId()).setAtList(baseMessage.getAtList()).setStoreId(baseMessage.getStoreId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return command;
    }

    /**
     * Upload and query commands are handled inside the SDK: onCommandReceived returns before
     * publishing or acking them.
     */
    private boolean isInternalCommand(BaseCommand command) {
        if ((command instanceof UploadCommand)) {
            return true;
        }
        if ((command instanceof QueryCommand)) {
            return true;
        }
        return false;
    }

    /**
     * A listener exception is printed and true returned, so the command is still treated as
     * accepted and acked. publishMessage and publishNotice follow the same pattern.
     */
    private boolean publishCommand(BaseCommand command) {
        try {
            return listener.onCommandReceive(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void publishError(BaseError baseError) {
        try {
            listener.onErrorReceive(baseError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean publishMessage(BaseMessage baseMessage) {
        try {
            return listener.onMessageReceive(baseMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void publishMessageResponse(String messageId) {
        try {
            listener.onMessageACKReceive(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean publishNotice(BaseNotice baseNotice) {
        try {
            return listener.onNoticeReceive(baseNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The listener's return value is ignored here, so a signal's ack never depends on it.
     */
    private void publishSignal(SignalMessage signalMessage) {
        try {
            if (listener != null) {
                listener.onSignalReceive(signalMessage);
            } else {
                L.e("[publishSignal] listener is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new id is acked at once. For the id just acked, the counter grows and the ack is resent
     * only once it passes 2. Example: after acking "a", three more "a" arrivals count 1 and 2
     * (skipped), then 3 (resent), and sendMessageAck resets the counter to 0.
     */
    private void processAck(final String messageId, final BaseMessage.SessionType sessionType) {
        if (!TextUtils.equals(lastSuccessAck, messageId)) {
            sendMessageAck(messageId, sessionType);
            return;
        }
        repeatAckNum++;
        if (repeatAckNum > 2) {
            sendMessageAck(messageId, sessionType);
        }
    }

    /**
     * Same id: arrivals 1 and 2 are skipped and the third resends, after which the counter resets.
     * Unlike message acks, the id and counter are updated right after every send.
     */
    private void processSignalAck(final String messageId, long createDate) {
        if (TextUtils.equals(lastSuccSignalAck, messageId)) {
            repeatSignalAckNum++;
            if (repeatSignalAckNum < 3) {
                return;
            }
        }
        Connector.INSTANCE.sendSignalResponse(messageId, createDate);
        repeatSignalAckNum = 0;
        lastSuccSignalAck = messageId;
    }

    /**
     * The id and counter change only after the send succeeds. If it throws, the next arrival of
     * the same id is treated as new and acked again.
     */
    private void sendMessageAck(final String messageId, final BaseMessage.SessionType sessionType) {
        try {
            Connector.INSTANCE.sendMessageResponse(messageId, sessionType);
            lastSuccessAck = messageId;
            repeatAckNum = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored before registering with Connector, so callbacks that arrive right
     * away find it set.
     */
    public void build(OnReceiveListener listener) {
        this.listener = listener;
        Connector.INSTANCE.setQimMessageListener(this);
    }

    /**
     * Runs off the caller's thread. Each non-null offline command goes to the listener; its return
     * value is ignored and no ack is sent. A null listener or a failed pull is only logged as a
     * warning.
     */
    public void initReceiver() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CodeUtils.checkNotNull(listener, "OnReceiveListener is null.");
                    List<BaseCommand> commands = HCHttpActions.pullOfflineCommand(context);
                    if (commands != null) {
                        for (BaseCommand cmd : commands) {
                            if (cmd != null) {
                                listener.onCommandReceive(cmd);
                            }
                        }
                    }
                } catch (Exception e) {
                    L.w("HCReceiver initReceiver, error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Flow: log, drop internal commands, publish, then ack only if the listener returned true.
     */
    @Override
    public void onCommandReceived(BaseCommand command) {
        L.d("HCReceiver, onCommandReceived, command: " + command);
        QuillHelper.write("Receiver command -> " + command.getMessageId());

        if (isInternalCommand(command)) {
            return;
        }

        boolean needPublish = publishCommand(command);
        if (needPublish) {
            processAck(command.getMessageId(), command.getSessionType());
        }
    }

    /**
     * Errors are never acked; ConflictError is handled before the listener is called.
     */
    @Override
    public void onErrorReceived(BaseError baseError) {
        L.d("HCReceiver, onErrorReceived, error: " + baseError.toString());
        QuillHelper.write("Receiver error -> " + baseError.getErrorInfo());
        checkSpecialError(baseError);
        publishError(baseError);
    }

    /**
     * The message is acked only when the listener returns true, or when it throws.
     */
    @Override
    public void onMessageReceived(BaseMessage baseMessage) {
        L.d("HCReceiver, onMessageReceived, baseMessage: " + baseMessage.toString());
        QuillHelper.writeLog("Receiver IM-message-> " + baseMessage.getMessageId());
        boolean needPublish = publishMessage(baseMessage);
        if (needPublish) {
            processAck(baseMessage.getMessageId(), baseMessage.getSessionType());
        }
    }

    /**
     * Same two steps as convertAckMessage, except listener exceptions are caught and printed.
     */
    @Override
    public void onMessageResponseReceived(String messageId) {
        L.d("HCReceiver, onMessageResponseReceived, messageId: " + messageId);
        HCSender.INSTANCE.updateCacheAckId(messageId);
        publishMessageResponse(messageId);
    }

    /**
     * The listener's result is ignored and notices are not acked.
     */
    @Override
    public void onNoticeReceived(BaseNotice baseNotice) {
        L.d("HCReceiver, onNoticeReceived, notice: " + baseNotice.toString());
        QuillHelper.write("Receiver notice -> " + baseNotice.getMessageId());
        publishNotice(baseNotice);
    }

    /**
     * The ack is sent first, with createDate 0, so even signals filtered out below are acked. A
     * signal is published only with a config and a non-empty unique id, a matching or empty device
     * list, needCallback set, and MessageFilter returning false for its id.
     */
    @Override
    public void onSignalReceived(BaseSignal baseSignal) {
        L.d("HCReceiver, onSignalReceived, signal: " + baseSignal);
        QuillHelper.writeLog("Receiver uid-signal -> " + baseSignal.getMessageId());
        processSignalAck(baseSignal.getMessageId(), 0);
        if (HCSDK.INSTANCE.getConfig() != null) {
            String deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
            if (TextUtils.isEmpty(deviceId)) {
                L.e("[onSignalReceived] deviceId is empty.");
                return;
            }

            // Example: devices ["d1","d2"] with local id "d2" passes, local id "d3" is dropped,
            // and a null or empty list lets every device through.
            boolean isFilterOk = false;
            if (baseSignal.getDevices() != null && baseSignal.getDevices().length > 0) {
                for (String item : baseSignal.getDevices()) {
                    if (TextUtils.equals(deviceId, item)) {
                        isFilterOk = true;
                        break;
                    }
                }
            } else {
                isFilterOk = true;
            }

            // MessageFilter is consulted only after the device and callback checks have passed.
            if (isFilterOk && baseSignal.isNeedCallback() && !MessageFilter.filterMessage(HCSDK.INSTANCE.getSDKContext(), baseSignal.getMessageId())) {
                L.d("[publicSignal] signal: " + baseSignal.getMessageId());
                SignalMessage signal = new SignalMessage();
                signal.setBid(baseSignal.getBid());
                signal.setContent(baseSignal.getContent());
                signal.setCreateTime(baseSignal.getCreateTime());
                signal.setDomain(baseSignal.getDomain());
                signal.setMessageId(baseSignal.getMessageId());
                signal.setTtl(baseSignal.getTtl());
                signal.setUser(baseSignal.getUser());
                publishSignal(signal);
            }

        } else {
            L.e("[onSignalReceived] HCConfig has not been initialed.");
        }
    }

    // 解析消息
    public BaseMessage parseXmlMessage(Message message, boolean fromFile) {
        // 把消息转换成统一消息返回
        BaseMessage baseMessage = convertMessage(message, fromFile);

        // 是否是撤回消息
        RevokeCommand revokeCommand = parseRevokeCommand(baseMessage);

        // A revoke body replaces the converted message, so callers receive the RevokeCommand
        // instead.
        if (revokeCommand != null) {
            return revokeCommand;
        }

        return baseMessage;
    }

    private BaseMessage convertSyncMessage(Message message, boolean fromFile) {
        //如果消息为空,丢弃消息,通知SDK方
        if (message == null) {
            // A null packet yields NeedAckTrue: acked without being published.
            return new MessageResult.NeedAckTrue();
        }

        message.getSyncBody();
        throw new NullPointerException();
    }

    private BaseMessage convertGroupMessage(Message message, boolean fromFile) {
        if (message == null) {
            // Same null handling as the sync path: acked, not published.
            return new MessageResult.NeedAckTrue();
        }

        message.getGroupBody();
        throw new NullPointerException();
    }

    private BaseMessage convertPrivateMessage(Message message, boolean fromFile) {
        // A missing packet or sender yields NeedAckTrue, as for receipts.
        if (message == null || TextUtils.isEmpty(message.getFrom())) {
            return new MessageResult.NeedAckTrue();
        }

        message.getBody();
        throw new NullPointerException();
    }

    public void processMessage(Message message) {
        BaseMessage baseMessage = parseXmlMessage(message, false);

        // NeedAckFalse gives false and NeedAckTrue gives true, both without publishing. Commands
        // go to publishCommand and everything else to publishMessage, whose result decides acking.
        boolean needPublish = baseMessage instanceof MessageResult.NeedAckFalse ? false
                : baseMessage instanceof MessageResult.NeedAckTrue ? true
                : (baseMessage instanceof BaseCommand ? publishCommand((BaseCommand) baseMessage) : publishMessage(baseMessage));

        if (needPublish) {
            message.toXml();
            throw new NullPointerException();
        }
    }

    public void processMessage(Message message, boolean fromFile) {
        BaseMessage baseMessage = parseXmlMessage(message, fromFile);

        // Same decision as the one-argument overload; the follow-up step runs only when it is true
        // and the packet did not come from a file.
        boolean isProcess = baseMessage instanceof MessageResult.NeedAckFalse ? false
                : baseMessage instanceof MessageResult.NeedAckTrue ? true
                : (baseMessage instanceof BaseCommand ? publishCommand((BaseCommand) baseMessage) : publishMessage(baseMessage));

        if (isProcess && !fromFile) {
            message.toXml();
            throw new NullPointerException();
        }
    }

    /**
     * The boolean results of the command and message callbacks decide acking. The notice and
     * signal results are ignored by the receiver, and initReceiver ignores the command result for
     * offline commands.
     */
    public interface OnReceiveListener {
        boolean onCommandReceive(BaseCommand baseCommand);

        void onErrorReceive(BaseError baseError);

        boolean onMessageReceive(BaseMessage baseMessage);

        void onMessageACKReceive(String messageId);

        boolean onNoticeReceive(BaseNotice baseNotice);

        boolean onSignalReceive(SignalMessage signalMessage);
    }

}
