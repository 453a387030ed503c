/*
 * Keeps a rolling list of recently seen message keys in PushPrefs and answers whether a new key
 * was already seen. The list is one string whose entries are joined by "&@&@&@"; saveMessageId
 * appends to it and filterMessage checks against it through isFiltered. Both public methods are
 * synchronized on the singleton, so a save's read-modify-write of the stored string does not
 * interleave with a check.
 */
package com.iqiyi.commom.filter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.commom.prefs.PushPrefs;

public class MessageFilterManager {

    /**
     * The holder class creates the single instance lazily, on the first getInstance call, with
     * thread-safe class initialization.
     */
    private static final class SingletonHolder {
        private static final MessageFilterManager INSTANCE = new MessageFilterManager();
    }

    private MessageFilterManager() {
    }

    public static MessageFilterManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A message counts as seen when its non-empty part before "$$$" matches a stored entry, or when both
     * sides have a part after "$$$" and those parts match.
     */
    private boolean isFiltered(Context context, String messageId) {
        String saveMessageId = PushPrefs.getSaveMessageId(context);
        if (TextUtils.isEmpty(saveMessageId)) {
            return false;
        }
        if (TextUtils.isEmpty(messageId)) {
            ImLogger.debugTagged("MessageFilterManager", "filterMessage messageId empty");
            return false;
        }
        String[] ids = saveMessageId.split("&@&@&@");
        // "$$$" separates the numeric id from the message id; split takes a regex, so it is escaped
        String[] idArr = messageId.split("\\$\\$\\$");
        for (String id : ids) {
            String[] arr = id.split("\\$\\$\\$");
            // Stored "12$$$abc" matches incoming "12" on the first part and "99$$$abc" on the
            // second. The non-empty test stops a key such as "$$$abc", whose first part is empty,
            // from matching the empty first entry the stored string starts with.
            if ((!TextUtils.isEmpty(idArr[0]) && TextUtils.equals(idArr[0], arr[0]))
                    || (idArr.length > 1 && arr.length > 1 && TextUtils.equals(idArr[1], arr[1]))) {
                return true;
            }
        }
        return false;
    }

    public synchronized void saveMessageId(Context context, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        String saveMessageId = PushPrefs.getSaveMessageId(context);
        // Null becomes empty so split and concat work; the first save then stores "&@&@&@key",
        // whose split has an empty first piece.
        saveMessageId = (saveMessageId == null) ? "" : saveMessageId;
        int limit = 50;
        String[] ids = saveMessageId.split("&@&@&@");
        // Once the split yields more than 50 pieces, everything up to the first separator is
        // dropped before appending, so the oldest entry goes each time and the list settles at 52
        // pieces.
        if (ids != null && ids.length > limit) {
            saveMessageId = saveMessageId.substring(saveMessageId.indexOf("&@&@&@") + "&@&@&@".length());
            saveMessageId = saveMessageId.concat("&@&@&@" + messageId);
        } else {
            saveMessageId = saveMessageId.concat("&@&@&@" + messageId);
        }
        ImLogger.debugTagged("FILTER", saveMessageId);
        PushPrefs.setSaveMessageId(context, saveMessageId);
    }

    public synchronized boolean filterMessage(Context context, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            ImLogger.debugTagged("MessageFilterManager", "filterMessage messageId empty");
            return false;
        }
        boolean filtered = isFiltered(context, messageId);
        ImLogger.debugTagged("MessageFilterManager", "filterMessage messageId = " + messageId + " result = " + filtered);
        return filtered;
    }
}
