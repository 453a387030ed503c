/*
 * Wraps a single integer score, unlike the double scores in book details.
 */
package com.iqiyi.dataloader.beans.lightning;

public class ScoreBean {
    public int score;
}
