package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.entity.BaseMessage;

/**
 * What HCReceiver makes of a packet that is not handed to the app: a stand-in message telling
 * whether the packet is still acknowledged to the server.
 */
public class MessageResult {

    /** Dropped, but acknowledged so that the server does not deliver it again. */
    public static class NeedAckTrue extends BaseMessage {
        public NeedAckTrue() {
            super("");
        }
    }

    /** Dropped and not acknowledged. */
    public static class NeedAckFalse extends BaseMessage {
        public NeedAckFalse() {
            super("");
        }
    }
}
