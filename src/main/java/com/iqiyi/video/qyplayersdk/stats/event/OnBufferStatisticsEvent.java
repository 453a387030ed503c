/*
 * Forwards a player Buffer state object to statistics consumers under type code 1100.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;

public class OnBufferStatisticsEvent implements StatisticsEvent {

    private Buffer buffer;

    public OnBufferStatisticsEvent(Buffer buffer) {
        this.buffer = buffer;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    /**
     * Uses Buffer's own toString for the printed value, and a null buffer prints as null.
     */
    @Override
    public String toString() {
        return "OnBufferStatisticsEvent{" +
                "mBuffer=" + buffer +
                '}';
    }

    @Override
    public int getType() {
        return 1100;
    }
}
