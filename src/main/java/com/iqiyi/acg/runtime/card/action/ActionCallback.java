package com.iqiyi.acg.runtime.card.action;

/**
 * What a click action can ask back of the card it came from: the card was shown (exposure), or
 * the card should show its next items (a "change" footer). The home cards implement it and their
 * footers pass it along with the click. A card without further items to show has nothing to
 * refresh (the cards that rotate their items override refresh).
 */
public interface ActionCallback {
    void onCardShown();

    default void refresh() {
    }
}
