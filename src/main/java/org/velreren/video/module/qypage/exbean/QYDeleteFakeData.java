package org.velreren.video.module.qypage.exbean;

import java.util.List;

import org.velreren.basecard.v3.data.Card;

/**
 * Carries a card together with three string lists. The getters return the same list objects passed
 * to the constructor, and the fields are package-visible, so code in this package can change them.
 */
public class QYDeleteFakeData {
	List<String> aid;
	Card card;
	List<String> key;
	List<String> tvid;
	
	public QYDeleteFakeData(Card card, List<String> key, List<String> aid, List<String> tvid) {
		this.card = card;
		this.key = key;
		this.aid = aid;
		this.tvid = tvid;
	}

	public List<String> getAid() {
		return aid;
	}

	public Card getCard() {
		return card;
	}

	public List<String> getKey() {
		return key;
	}

	public List<String> getTvid() {
		return tvid;
	}

}
