/*
 * Turns a Base64 string into a BaseMessage: the text is decoded without padding, read as a
 * QYOneMessage protobuf, and handed to MessageParseNew as either a message or a command. Each
 * result is flagged as coming from cloud storage. Empty input, bad Base64, an invalid protobuf or
 * an unhandled element case gives null.
 */
package com.iqiyi.hcim.connector;

import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets;

public class CloudProtoMessageParser {


    /**
     * 云端文件Base64解析
     *
     * @param base64Data Base64编码的消息数据
     * @return 解析出的消息，无法解析时返回null
     */
    public static BaseMessage parse(String base64Data, String deviceId) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        // NO_PADDING decoding; malformed input throws IllegalArgumentException, which is treated
        // as unparseable.
        byte[] decode;
        try {
            decode = Base64.decode(base64Data, Base64.NO_PADDING);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        try {
            ProtoPackets.QYOneMessage oneMessage = ProtoPackets.QYOneMessage.parseFrom(decode);

            // Only element cases 2 and 8 are handled, through getMsg and getCmd; deviceId is used
            // only on the message path.
            switch (oneMessage.getElementCase()) {
                case 2:
                    BaseMessage baseMessage = MessageParseNew.parseMessage(oneMessage.getMsg(), deviceId);
                    baseMessage.setFromCloudStore(true);
                    return baseMessage;
                case 8:
                    BaseMessage cmdMessage = MessageParseNew.parseCommand(oneMessage.getCmd());
                    cmdMessage.setFromCloudStore(true);
                    return cmdMessage;

            }

        } catch (InvalidProtocolBufferNanoException e) {
            // Protobuf errors are logged and fall through to the final null.
            e.printStackTrace();
        }
        return null;
    }


}
