/*
 * Callbacks a card uses to reach its host: remove an item at a position, report a ping-back,
 * refresh, or retry.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import com.iqiyi.acg.comichome.model.CardPingBackBean;

public interface CardActionListener {

    void removeItem(int position);

    void reportPingBack(CardPingBackBean cardPingBackBean);

    void refresh();

    void onRetry();
}
