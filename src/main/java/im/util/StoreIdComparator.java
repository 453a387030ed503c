package im.util;

import android.support.annotation.NonNull;

import com.iqiyi.hcim.entity.BaseMessage;

import java.util.Comparator;

/**
 * 按storeId比较消息，任一storeId为0时视为相等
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
        // When either storeId is 0 the messages compare equal, so an ordering that includes
        // unsaved messages is not transitive.
        if (storeId != 0 && oStoreId != 0) {
            // The long difference is cast to int, so gaps larger than the int range wrap and can
            // flip the sign.
            return (int) (storeId - oStoreId);
        }
        return 0;
    }
}
