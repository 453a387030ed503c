/*
 * Four public timestamps for one response. Dispatcher2 sets startTime and endTime from
 * currentTimeMillis.
 */
package com.iqiyi.ares;

public class Timing {

    public long connectTime,sendTime,startTime,endTime;

    @Override
    public String toString() {
        throw null;
    }
}
