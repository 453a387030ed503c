package com.iqiyi.vipcashier.model;

/**
 * A product chosen on the VIP cashier, handed to CashierDataSource.updateSelectedProduct together
 * with its auto-renew flag. No caller reads members of it; the cashier keeps the products
 * themselves as PayInfo items.
 */
public class VipProduct {
}
