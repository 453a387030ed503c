/*
 * Flat public fields only: three int counters default to 0 and three strings to null.
 */
package com.iqiyi.dataloader.beans.task;

/**
 * 进行积分动作的时候的返回结果
 */

public class IntegralAddResponse {
    public int continuousScore;
    public int continuousValue;
    public int score;
    public String typeCode;
    public String code;
    public String message;

}
