package org.velreren.basecard.v3.data;

/**
 * A card of the card pages' data (a group of blocks a page shows). The card library is in no file;
 * its users here (the page module's fake-card events) only carry a card, so it holds no member.
 */
public class Card {
}
