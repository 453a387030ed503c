package com.iqiyi.acg.comichome.channel.adapter.pingback;

import com.iqiyi.acg.comichome.channel.adapter.body.CardActionListener;
import com.iqiyi.acg.comichome.model.CardPingBackBean;

/**
 * Reports a click on a card's footer to the page that shows the card: the card's business, its
 * position in the list, the footer's type and the clicked entry's title (the block).
 */
public class CardClickReporter {
    private static final CardClickReporter INSTANCE = new CardClickReporter();

    public static CardClickReporter getInstance() {
        return INSTANCE;
    }

    public void report(CardActionListener listener, int business, int cardPosition, String cardType, String block) {
        if (listener == null) {
            return;
        }
        listener.reportPingBack(new CardPingBackBean()
                .setBusiness(business)
                .setCardPosition(cardPosition)
                .setCardType(cardType)
                .setBlock(block));
    }
}
