/*
 * Groups pingbacks into senders and runs them in turn. Each GET pingback gets its own GetSender
 * and each non-batch POST its own PostSender. Batch POST pingbacks that share a Key are appended
 * to one sender: a CompressPostSender when the Key's compress flag is set, and a PostSender
 * otherwise. Senders keep the order in which their first pingback appears, and send runs them one
 * after another.
 */
package org.velreren.android.pingback.internal.sender;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Dedicated to request factory, used for assembling the pingbacks.
 */
public class SenderFactory {

    private static final String TAG = "PingbackManager.PingbackRequestFactory";

    private SenderFactory() {
    }

    @NonNull
    @VisibleForTesting
    public static List<AbstractSender> build(List<Pingback> list) {
        List<AbstractSender> senders = new LinkedList<>();
        Map<Key, PostSender> postSenderMap = null;
        for (Pingback addedPb : list) {
            // A GET pingback marked as batch is still sent alone; the warning appears only in
            // debug mode.
            if (!addedPb.isPost()) {
                if (PingbackLog.isDebug() && addedPb.isSupportBatch()) {
                    // In case incorrect parameter configuration found.
                    PingbackLog.w(TAG, "Invalid pingback: BATCH and GET, ", addedPb);
                }
                senders.add(new GetSender(addedPb));
            } else if (!addedPb.isSupportBatch()) {
                senders.add(new PostSender(addedPb));
            } else {
                if (postSenderMap == null){
                    // The map is created only once a batch POST pingback is seen.
                    postSenderMap = new HashMap<>(2);
                }
                Key key = new Key(addedPb);
                PostSender sender = postSenderMap.get(key);
                if (sender == null) {
                    sender = key.compress ? new CompressPostSender(addedPb) : new PostSender(addedPb);
                    postSenderMap.put(key, sender);
                    senders.add(sender);
                } else {
                    sender.append(addedPb);
                }
            }
        }
        return senders;
    }

    public static void send(List<Pingback> list, SenderCallback callback) {
        for (AbstractSender sender : build(list)) {
            // Each sender sends synchronously, so a later sender starts only after the earlier one
            // returns.
            sender.send(callback);
        }
    }

    /**
     * Batch groups are split by host, by the default-params flag and by the compress flag; the
     * net-security flag is not part of the key.
     */
    private static class Key {
        private final String url;
        private final boolean isAddDefaultParam;
        private final boolean compress;

        private final String realKey;

        Key(Pingback p) {
            this.url = p.getHost();
            this.isAddDefaultParam = p.isAddDefaultParams();
            this.compress = p.supportCompress();
            // For example, host h with default params and no compression gives h-true_false.
            this.realKey = url + "-" + isAddDefaultParam + "_" + compress;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) {
                return false;
            }
            return ((Key) obj).realKey.equals(realKey);
        }

        @Override
        public int hashCode() {
            return realKey.hashCode();
        }
    }
}
