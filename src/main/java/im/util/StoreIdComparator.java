package im.util;

import android.support.annotation.NonNull;

import com.iqiyi.hcim.entity.BaseMessage;

import java.util.Comparator;

/**
 * 按storeId比较消息，storeId为0的消息排在其他消息之前，彼此视为相等
 */
public class StoreIdComparator implements Comparator<BaseMessage> {
    /**
     * The comparator holds no state, so one shared instance serves every caller.
     */
    private static StoreIdComparator INSTANCE = new StoreIdComparator();

    public static StoreIdComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(@NonNull BaseMessage m, @NonNull BaseMessage o) {
        long storeId = m.getStoreId();
        long oStoreId = o.getStoreId();
        // Messages with a storeId of 0 sort before all others and compare equal among themselves,
        // so the last element keeps the largest storeId.
        if (storeId != 0 && oStoreId != 0) {
            // Compared as longs, so large gaps keep the correct sign.
            return Long.compare(storeId, oStoreId);
        }
        if (storeId == oStoreId) {
            return 0;
        }
        return storeId == 0 ? -1 : 1;
    }
}
