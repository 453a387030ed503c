/*
 * Tracks a send policy's recent outcomes in a ring buffer of up to ten byte samples and turns them
 * into a fail rate that orders policies. addData writes at index, advances index modulo ten, and
 * recomputes the mean of the newest total samples once at least four exist. Until then, failRate
 * keeps its starting value of 1 or the value set by resetFailRate.
 */
package org.velreren.net.dispatcher.sendpolicy;

import java.util.Arrays;

import org.velreren.net.HttpLog;

public class SendPolicyStatistics implements Comparable<SendPolicyStatistics> {
    private static final int MAX_SAMPLE_NUM = 10;

    private static final int MIN_SAMPLE_NUM = 4;
    private int index = 0;
    private int defaultPriority = 0; //数字越小优先级越高
    private int total = 0  ;
    protected float failRate = 1f; //失败率
    private String tag;

    private byte[] data;

    public SendPolicyStatistics(int priority, String tag) {
        this.tag = tag;
        defaultPriority = priority;
        data = new byte[MAX_SAMPLE_NUM];
    }

    /**
     * Walks backwards from the newest sample; with index 3 and total 10 it reads slots
     * 2,1,0,9,…,3. Samples 1,0,1,1 give sum 3, total 4 and failRate 0.75. The literal 10 equals
     * MAX_SAMPLE_NUM, so both must change together.
     */
    private void updateFailRate() {
        if (total < MIN_SAMPLE_NUM) {
            return;
        }
        float sum = 0;
        for (int i = 1; i <= total; i++) {
            sum += data[(index - i + 10) % 10];
        }
        failRate = 1f * sum / total;
        HttpLog.v("%s fail rate : %f, sum : %f, total : %d", tag, failRate, sum, total);
    }

    public synchronized void addData(byte d) {
        HttpLog.v("%s addData %d", tag, d);
        // total stops at ten, so once the buffer is full each new sample overwrites the oldest and
        // the mean always covers the latest ten.
        if (total < MAX_SAMPLE_NUM) {
            total++;
        }
        data[index] = d;
        index = (index + 1) % MAX_SAMPLE_NUM;
        updateFailRate();
    }

    public float getFailRate() {
        return failRate;
    }

    /**
     * Sets every slot to i and adopts the given total without moving index, so later addData
     * averages mix fresh samples with the filled value.
     */
    public synchronized void resetFailRate(float failRate, byte i, int total) {
        this.failRate = failRate;
        this.total = total;
        Arrays.fill(data, i);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("failRate = ")
                .append(getFailRate())
                .append(";")
                .append("priority = ")
                .append(defaultPriority);
        return buffer.toString();
    }

    /**
     * Sorts ascending by fail rate, for example 0.2 before 0.5. On a tie, priorities 0 and 3
     * return -3, so the lower number comes first.
     */
    @Override
    public int compareTo(SendPolicyStatistics o) {
        if (getFailRate() < o.getFailRate()) {
            return -1;
        } else if (getFailRate() > o.getFailRate()) {
            return 1;
        } else {
            return defaultPriority - o.defaultPriority;
        }
    }
}
