/*
 * Holds a single int, fuli, the same field name used in the user score sections.
 */
package com.iqiyi.dataloader.beans;

public class RewardSendBean {
    public int fuli;
}
