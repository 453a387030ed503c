/*
 * Drops duplicate incoming messages by keeping a rolling chain of recently dispatched message ids
 * in shared preferences, joined by a separator. filterMessage reports true for an id already in
 * the chain, so the caller can skip it. Otherwise it appends the id and reports false, so the
 * first delivery passes and repeats are caught.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

public class MessageFilter {

    private static final String TAG = "MessageFilterManager";

    /**
     * Used with String.split, whose regex treats ampersand and at sign literally, so it splits on
     * the exact sequence.
     */
    private static final String MESSAGE_ID_SPLIT = "&@&@&@";

    /**
     * Caps the chain length; see storeDispatchedMessage for the count it actually settles at.
     */
    private static final int MESSAGE_SIZE = 50;

    /**
     * An empty chain or empty id counts as not seen; otherwise the id must equal one stored entry
     * exactly.
     */
    private static boolean filter(Context context, String msgId) {
        String filterChain = HCPrefUtils.getMessageIdChain(context);
        if (TextUtils.isEmpty(filterChain)) {
            return false;
        }
        if (TextUtils.isEmpty(msgId)) {
            L.d(TAG, "【Filter】stored messageId is empty.");
            return false;
        } else {
            String[] split = filterChain.split(MESSAGE_ID_SPLIT);
            for (String id : split) {
                if (TextUtils.equals(msgId, id)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * An empty id is never filtered and never stored, so messages without ids always pass.
     */
    public static boolean filterMessage(Context context, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            L.d(TAG, "filterMessage messageId empty");
            return false;
        } else {
            boolean result = filter(context, messageId);
            if (!result) {
                storeDispatchedMessage(context, messageId);
            }
            L.d(TAG, "filterMessage messageId = " + messageId + " result = " + result);
            return result;
        }
    }

    /**
     * The first store on an empty chain gives a separator followed by the id, which leaves an
     * empty leading entry.
     */
    private static void storeDispatchedMessage(Context context, String messageId) {
        String messageIdChain = HCPrefUtils.getMessageIdChain(context);
        if (TextUtils.isEmpty(messageId)) {
            return;
        }

        String chain = "";

        String[] split = messageIdChain.split(MESSAGE_ID_SPLIT);
        // A chain splitting into 50 pieces grows to 51; from then on each new id removes the front
        // entry, so the chain holds 51 pieces.
        if (split.length <= MESSAGE_SIZE) {
            chain = messageIdChain.concat(MESSAGE_ID_SPLIT + messageId);
        } else {
            // 超出上限时丢弃最早的一个 id
            int index = messageIdChain.indexOf(MESSAGE_ID_SPLIT);
            chain = messageIdChain.substring(index + MESSAGE_ID_SPLIT.length());
            chain = chain.concat(MESSAGE_ID_SPLIT + messageId);
        }
        L.d("FILTER", chain);

        HCPrefUtils.setMessageIdChain(context, chain);
    }
}
