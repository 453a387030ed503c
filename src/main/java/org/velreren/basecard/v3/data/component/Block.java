package org.velreren.basecard.v3.data.component;

/**
 * One block of a card page's card. The card library is in no file; its users here (the download
 * module's API) only pass a block on, so it holds no member.
 */
public class Block {
}
