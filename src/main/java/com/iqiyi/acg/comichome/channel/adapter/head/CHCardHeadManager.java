/*
 * Lazily created singleton holding the header card types. Its initArray fills the inherited sparse
 * array with the banner and title header cards, keyed by card type.
 */
package com.iqiyi.acg.comichome.channel.adapter.head;

import com.iqiyi.acg.comichome.channel.adapter.head.impl.HeadBannerCard;
import com.iqiyi.acg.comichome.channel.adapter.head.impl.HeadTitleCard;
import com.iqiyi.acg.runtime.card.base.CHBaseCardManager;

public class CHCardHeadManager extends CHBaseCardManager<HeadCard> {

    private static volatile CHCardHeadManager mHeadManager;

    /**
     * Double-checked locking: the volatile field lets other threads see the finished instance
     * without taking the lock on each call.
     */
    public static CHCardHeadManager getInstance() {
        if (mHeadManager == null) {
            synchronized (CHCardHeadManager.class) {
                if (mHeadManager == null) {
                    mHeadManager = new CHCardHeadManager();
                }
            }
        }
        return mHeadManager;
    }

    @Override
    public synchronized void initArray() {
        registerHead(new HeadBannerCard());
        registerHead(new HeadTitleCard());
    }

    /**
     * A later card with an equal card type overwrites the earlier entry.
     */
    private void registerHead(HeadCard headCard) {
        mSparseArray.put(headCard.getCardType(), headCard);
    }

}
