/*
 * Static converters between the nano protobuf packets and the SDK entities, with no fields of
 * their own. Each parse method takes one incoming packet, returns null for a null packet, copies
 * its fields and maps wire integers onto enum constants by ordinal, with fallbacks for values out
 * of range. toProto and uid build the outgoing side and replace nulls with empty strings. Both
 * directions share the ordinal encoding of session and message types, the comma-joined at-list and
 * the 1-means-private rule, so a change on one side must be matched on the other.
 */
package com.iqiyi.hcim.connector;

import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.BaseSignal;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the protobuf packets of the QIM protocol into the SDK's entities and back: a live or
 * cloud-stored message, a command, a notice, a signal and an error.
 */
public class MessageParseNew {

    /** QError type the server sends when the same account signed in on another device. */
    public static final int ERROR_TYPE_CONFLICT = 1;

    /**
     * A message's fields as the server carries them. The body is decrypted with the given key
     * when the message says it is encrypted; the message type is the wire's index into
     * BaseMessage.Type, a custom type keeping its name.
     */
    public static BaseMessage parseMessage(ProtoPackets.QMessage msg, String key) {
        if (msg == null) {
            return null;
        }
        String body = msg.bodyContent;
        // Any encType other than NO_ENCRYPT's value sends the body through EncoderUtils with that
        // type and the caller's key; an unencrypted body is kept as it came.
        if (msg.encType != BaseMessage.EncryptType.NO_ENCRYPT.getValue()) {
            body = EncoderUtils.decryptMessage(msg.encType, body, key);
        }
        BaseMessage message = new BaseMessage(body);
        message.setMessageId(msg.messageId);
        message.setFrom(uidOf(msg.from));
        message.setTo(uidOf(msg.to));
        message.setDate(msg.createTime);
        message.setStoreId(msg.storeId);
        message.setBusiness(msg.businessType);
        message.setCategory(msg.category);
        message.setEncryptType(msg.encType);
        BaseMessage.SessionType[] sessionTypes = BaseMessage.SessionType.values();
        // The wire value is an ordinal of SessionType. A negative or too-large value falls back to
        // chat instead of throwing ArrayIndexOutOfBoundsException, and toProto writes the ordinal
        // back, so the enum's order is part of the wire format.
        message.setSessionType(msg.sessionType >= 0 && msg.sessionType < sessionTypes.length
                ? sessionTypes[msg.sessionType] : BaseMessage.SessionType.chat);
        // A gid of 0 means no group, and the group id stays unset.
        if (msg.gid != 0) {
            message.setGroupId(String.valueOf(msg.gid));
        }
        // These defaults apply when the packet has no type info: a public text message.
        BaseMessage.Type type = BaseMessage.Type.TEXT;
        BaseMessage.PrivacyType privacyType = BaseMessage.PrivacyType.PUBLIC;
        if (msg.msgTypeInfo != null) {
            BaseMessage.Type[] types = BaseMessage.Type.values();
            int index = msg.msgTypeInfo.messageType;
            // This uses the same ordinal rule as the session type, but an index outside the enum
            // becomes UNKNOWN rather than the default.
            type = index >= 0 && index < types.length ? types[index] : BaseMessage.Type.UNKNOWN;
            // Only a CUSTOM type with a non-empty type name takes that name.
            if (BaseMessage.Type.CUSTOM.equals(type) && !TextUtils.isEmpty(msg.msgTypeInfo.typeName)) {
                type.setCustomType(msg.msgTypeInfo.typeName);
            }
            // Only 1 reads as PRIVATE; 0 or any other number is PUBLIC. This matches toProto,
            // which writes 1 or 0.
            privacyType = msg.msgTypeInfo.privacyType == 1
                    ? BaseMessage.PrivacyType.PRIVATE : BaseMessage.PrivacyType.PUBLIC;
        }
        message.setType(type);
        message.setPrivacyType(privacyType);
        if (msg.msgHint != null) {
            message.setHint(msg.msgHint.hint);
            // The boolean becomes "true" or "false"; toProto reads every string except "false" as
            // on.
            message.setPushSwitch(String.valueOf(msg.msgHint.pushswitch));
            if (!TextUtils.isEmpty(msg.msgHint.at)) {
                // The at field is a comma-separated user list: "12,34" gives ["12", "34"]. Copying
                // into an ArrayList makes the list resizable, which the Arrays.asList view is not.
                message.setAtList(new ArrayList<>(Arrays.asList(msg.msgHint.at.split(","))));
            }
        }
        if (msg.msgRequest != null) {
            message.setRequestType(msg.msgRequest.requestType);
        }
        return message;
    }

    /**
     * A command always gets the CUSTOM type carrying the packet's extension type name; as with
     * messages, gid 0 leaves the group unset.
     */
    public static BaseCommand parseCommand(ProtoPackets.QCommand cmd) {
        if (cmd == null) {
            return null;
        }
        BaseCommand command = new BaseCommand(cmd.content);
        command.setMessageId(cmd.cmdId);
        command.setFrom(uidOf(cmd.from));
        command.setTo(uidOf(cmd.to));
        command.setDate(cmd.createTime);
        command.setBusiness(cmd.business);
        command.setCategory(cmd.category);
        if (cmd.gid != 0) {
            command.setGroupId(String.valueOf(cmd.gid));
        }
        command.setType(BaseMessage.Type.CUSTOM.setCustomType(cmd.extTypeName));
        return command;
    }

    public static BaseNotice parseNotice(ProtoPackets.QNotice notice) {
        if (notice == null) {
            return null;
        }
        BaseNotice baseNotice = new BaseNotice(notice.content);
        baseNotice.setCustomType(notice.extTypeName);
        baseNotice.setMessageId(notice.noticeId);
        baseNotice.setFrom(uidOf(notice.from));
        baseNotice.setTo(uidOf(notice.to));
        baseNotice.setDate(notice.createTime);
        baseNotice.setBusiness(notice.business);
        baseNotice.setCategory(notice.category);
        if (notice.gid != 0) {
            baseNotice.setGroupId(String.valueOf(notice.gid));
        }
        return baseNotice;
    }

    public static BaseSignal parseSignal(ProtoPackets.QSignal signal) {
        if (signal == null) {
            return null;
        }
        // BaseSignal's setters return the signal itself, so the whole copy is one chain;
        // needCallback is not set here and stays false.
        return new BaseSignal()
                .setBid(signal.business)
                .setContent(signal.content)
                .setCreateTime(signal.createTime)
                .setDomain(signal.domain)
                .setMessageId(signal.messageId)
                .setTtl(signal.ttl)
                .setUser(uidOf(signal.uid))
                .setDevices(signal.devices);
    }

    public static BaseError parseError(ProtoPackets.QError error) {
        if (error == null) {
            return null;
        }
        // Only error type 1 yields a ConflictError; any other type becomes a plain BaseError with
        // the same info.
        BaseError baseError = error.type == ERROR_TYPE_CONFLICT ? new ConflictError() : new BaseError();
        baseError.setErrorInfo(error.errorInfo);
        return baseError;
    }

    /**
     * A message as the connector sends it; the sender's own id and domain come from the login.
     */
    public static ProtoPackets.QMessage toProto(BaseMessage message, String fromUid, String domain) {
        // The message must not be null, since it is dereferenced without a check. Each string
        // field passes through nonNull, so the packet holds no null strings.
        ProtoPackets.QMessage msg = new ProtoPackets.QMessage();
        msg.messageId = nonNull(message.getMessageId());
        // mId carries the same id as messageId.
        msg.mId = msg.messageId;
        msg.bodyContent = nonNull(message.getBody());
        msg.createTime = message.getDate();
        msg.businessType = nonNull(message.getBusiness());
        msg.category = message.getCategory();
        msg.encType = message.getEncryptType();
        // A null or empty sender falls back to the logged-in fromUid; sender and receiver share
        // the one domain.
        msg.from = uid(TextUtils.isEmpty(message.getFrom()) ? fromUid : message.getFrom(), domain);
        msg.to = uid(message.getTo(), domain);
        BaseMessage.SessionType sessionType = message.getSessionType();
        // A null session type is written as 0, the ordinal of the first SessionType constant.
        msg.sessionType = sessionType == null ? 0 : sessionType.ordinal();
        if (!TextUtils.isEmpty(message.getGroupId())) {
            try {
                msg.gid = Long.parseLong(message.getGroupId());
            } catch (NumberFormatException ignored) {
                // a group named otherwise travels in "to"
            }
        }
        ProtoPackets.QMessageTypeInfo typeInfo = new ProtoPackets.QMessageTypeInfo();
        // A null type is sent as TEXT; the type info is always filled, unlike on the parse side,
        // where it may be absent.
        BaseMessage.Type type = message.getType() == null ? BaseMessage.Type.TEXT : message.getType();
        typeInfo.messageType = type.ordinal();
        typeInfo.typeName = type.getCustomType();
        typeInfo.privacyType = BaseMessage.PrivacyType.PRIVATE.equals(message.getPrivacyType()) ? 1 : 0;
        msg.msgTypeInfo = typeInfo;
        ProtoPackets.QMessageHint hint = new ProtoPackets.QMessageHint();
        hint.hint = nonNull(message.getHint());
        // Push is on unless the switch is exactly "false", so a null switch counts as on.
        hint.pushswitch = !"false".equals(message.getPushSwitch());
        List<String> atList = message.getAtList();
        // A null at-list is sent as an empty string, which parseMessage skips.
        hint.at = atList == null ? "" : TextUtils.join(",", atList);
        msg.msgHint = hint;
        return msg;
    }

    /**
     * Null parts become empty strings, so uid(null, "cmc") gives user "" in domain "cmc".
     */
    public static ProtoPackets.QUID uid(String user, String domain) {
        ProtoPackets.QUID quid = new ProtoPackets.QUID();
        quid.user = nonNull(user);
        quid.domain = nonNull(domain);
        return quid;
    }

    /**
     * This is the reverse of uid for incoming packets: only the user part is kept, and a missing
     * QUID gives null.
     */
    static String uidOf(ProtoPackets.QUID quid) {
        return quid == null ? null : quid.user;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
