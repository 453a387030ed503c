/*
 * Lazily created singleton holding the footer card types. Its initArray fills the inherited sparse
 * array with one footer card per card type.
 */
package com.iqiyi.acg.comichome.channel.adapter.foot;

import com.iqiyi.acg.comichome.channel.adapter.foot.impl.FootLoadMoreCard;
import com.iqiyi.acg.comichome.channel.adapter.foot.impl.FootSpaceCard;
import com.iqiyi.acg.runtime.card.base.CHBaseCardManager;

public class CHCardFootManager extends CHBaseCardManager<FootCard> {

    private static volatile CHCardFootManager mHeadManager;

    /**
     * Double-checked locking: the volatile field lets other threads see the fully built instance
     * without locking on every call.
     */
    public static CHCardFootManager getInstance() {
        if (mHeadManager == null) {
            synchronized (CHCardFootManager.class) {
                if (mHeadManager == null) {
                    mHeadManager = new CHCardFootManager();
                }
            }
        }
        return mHeadManager;
    }

    @Override
    public synchronized void initArray() {
        registerFoot(new FootSpaceCard());
        registerFoot(new FootLoadMoreCard());
    }

    /**
     * Keyed by the card's own type, so a later card with the same type replaces the earlier one.
     */
    private void registerFoot(FootCard headCard) {
        mSparseArray.put(headCard.getCardType(), headCard);
    }

}
