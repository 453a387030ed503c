package com.iqiyi.vipcashier.model;

import java.util.List;

/**
 * One marketing module of the VIP cashier page, as VipMarkeView shows it: its kind ("moreVip",
 * the other VIP types' cards in two columns, or "unionVip", the joint memberships' price cards),
 * its title and its cards.
 */
public class VipMarkItem {
    public String type;
    public String title;
    public List<GiftCard> items;
}
