/*
 * Pairs an int balance, set by the constructor, with a long balance that stays zero until
 * assigned.
 */
package com.iqiyi.acg.componentmodel.lightreader;

public class BalanceBean {
    public int qiBalance;
    public long balance;

    public BalanceBean(int qiBalance) {
        this.qiBalance = qiBalance;
    }
}
