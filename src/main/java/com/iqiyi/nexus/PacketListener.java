/*
 * Buffers messages for a caller that waits on them. enqueue keeps the messages its filter accepts
 * in a bounded queue, sized from NexusSettings by default, and nextMessage takes them out with a
 * timeout. cancel detaches the listener from its connection's collectors the first time it is
 * called, and later calls do nothing.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.nexus.filter.MessageFilter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the messages accepted by its filter into a bounded queue.
 *
 * @see BaseNexus#createCollector(MessageFilter)
 */
public class PacketListener {
    private BaseNexus connection;
    private MessageFilter messageFilter;
    private ArrayBlockingQueue<ProtoPackets.QYOneMessage> messageQueue;
    private boolean cancelled = false;

    protected PacketListener(BaseNexus connection, MessageFilter messageFilter) {
        this(connection, messageFilter, NexusSettings.getCollectorQueueSize());
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            connection.removeCollector(this);
        }
    }

    protected PacketListener(BaseNexus connection, MessageFilter messageFilter, int maxSize) {
        super();
        this.connection = connection;
        this.messageFilter = messageFilter;
        messageQueue = new ArrayBlockingQueue<ProtoPackets.QYOneMessage>(maxSize);

    }

    /**
     * Returns null when nothing arrives within the timeout. An interrupt is rethrown wrapped in a
     * RuntimeException.
     */
    public ProtoPackets.QYOneMessage nextMessage(long time, TimeUnit unit) {
        ProtoPackets.QYOneMessage result = null;
        try {
            result = messageQueue.poll(time, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Null messages are ignored, and a null filter accepts everything. With maxSize 2 holding A
     * and B, enqueuing C fails the first offer, polls A away and then stores C, leaving B and C.
     */
    public void enqueue(ProtoPackets.QYOneMessage msg) {
        if (msg == null) return;
        if (messageFilter == null || messageFilter.accept(msg)) {
            // when the queue is full, drop the oldest messages until the new one fits
            while (true) {
                if (!messageQueue.offer(msg)) {
                    messageQueue.poll();
                } else break;
            }
        }
    }
}
