package org.velreren.video.module.qypage.exbean;

import org.velreren.basecard.v3.data.Card;

/**
 * Wraps a single Card so it can be passed around as one event object.
 */
public class QYFakeBlockEvent {
	Card card;
	
	public QYFakeBlockEvent(Card card) {
		this.card = card;
	}

	public Card getCard() {
		return card;
	}
}
