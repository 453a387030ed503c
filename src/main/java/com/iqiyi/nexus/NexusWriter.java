/*
 * Sends packets to the server through one shared writer. bindConnection attaches a connection and
 * wraps its output stream, and restartWriter starts a write loop on the executor's single thread.
 * queuePacket hands packets to that loop through a bounded queue, and the loop writes each one as
 * raw bytes or as XML with a header. The volatile stopped flag is shared by all of these:
 * bindConnection clears it, while shutdown or a write failure sets it, after which queuePacket
 * refuses packets. bindConnection must run before queuePacket or restartWriter, since both use the
 * connection and stream it sets.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.connector.ConnectorOutputStream;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.packet.Packet;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Writes queued packets to a connection's output stream on a background thread.
 */

public class NexusWriter {

    private Thread writerThread;
    private Future<?> writerFuture;

    volatile boolean stopped;
    /**
     * Identifies the current write loop. Each restartWriter task stores its own Runnable's hash
     * here, so a loop whose token no longer matches exits without draining the queue.
     */
    private int writerToken;

    private ConnectorOutputStream outputStream;
    private NexusConnection connection;

    /**
     * With a single thread, a loop submitted by restartWriter starts only after the cancelled one
     * returns, so two loops never write at once.
     */
    private final ExecutorService writerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "nexus-writer");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Holds up to 500 packets. Once it is full, queuePacket blocks in put, and the fair flag
     * serves blocked senders in arrival order.
     */
    private final BlockingQueue<Packet> packetQueue = new ArrayBlockingQueue<Packet>(500, true);

    static NexusWriter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null only after stopped is set or the thread is interrupted. Otherwise it waits on
     * the queue's monitor until queuePacket or shutdown calls notifyAll. An interrupt is logged,
     * the interrupt status is restored and null is returned.
     */
    private Packet nextPacket() {
        Packet ret = null;
        while (!stopped) {
            if ( (ret = packetQueue.poll()) != null ) {
                break;
            }
            else {
                try {
                    synchronized (packetQueue) {
                        // Checking emptiness while holding the monitor avoids a lost wakeup.
                        // queuePacket notifies under the same monitor after its put, so a packet
                        // added since the poll is either seen here or its notifyAll arrives after
                        // wait releases the lock.
                        if (packetQueue.isEmpty() && !stopped) packetQueue.wait();
                    }
                } catch (InterruptedException e) {
                    L.e("nextPacket Interrupted");
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        return ret;
    }

    private NexusWriter() {
        super();
    }

    void restartWriter() {
        if ( writerFuture != null ) {
            // Interrupts the running loop so it leaves its wait and ends before the new task
            // starts.
            writerFuture.cancel(true);
        }

        writerFuture = writerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                writerToken = hashCode();
                writeLoop(writerToken);
            }
        });
    }

    /**
     * Attempt to bind the stream to an End Point.
     */
    NexusWriter bindConnection(NexusConnection connection) {
        this.connection = connection;
        this.outputStream = new ConnectorOutputStream(connection.outputStream,connection.isDefaultPort());
        // Clearing stopped reopens queuePacket and lets a new write loop run after an earlier
        // shutdown or write failure.
        stopped = false;
        return this;
    }

    ConnectorExceptionCode queuePacket(Packet packet) {
        if (!stopped) {
            // Listeners see the packet before it is queued, while interceptors see it only after
            // the put succeeds. An interrupted put returns the socket error code and skips the
            // interceptors.
            this.connection.notifyListeners(packet);
            try {
                packetQueue.put(packet);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                L.e("sendPacket Interrupted");
                return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION.setCustomMessage("sendPacket Interrupted");
            }

            synchronized (packetQueue) {
                packetQueue.notifyAll();
            }

            this.connection.fireInterceptors(packet);
        } else {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }

        return ConnectorExceptionCode.SUCCESS;
    }

    /**
     * Shuts the stream writer down.
     */
    public void shutdown() {
        // Setting stopped before waking the monitor lets a waiting loop leave nextPacket with null
        // and reach its drain step.
        stopped = true;
        synchronized (packetQueue) {
            packetQueue.notifyAll();
        }
        if ( writerThread != null )
            writerThread.interrupt();
        if ( writerFuture != null )
            writerFuture.cancel(true);
        CodeUtils.closeStream(outputStream);
    }

    private void writeLoop(final int curToken) {
        String writePacketId = "";
        try {
            while (!stopped && writerToken == curToken && !Thread.currentThread().isInterrupted()) {
                Packet packet = nextPacket();
                if (packet != null) {
                    writePacketId = packet.getPacketID();
                    if (packet.toMana() != null) {
                        outputStream.write(packet.toMana());
                    } else {
                        outputStream.writeWithHeader(packet.toXML());
                    }

                    // Flushing only when nothing else is queued batches several packets into one
                    // flush.
                    if (packetQueue.isEmpty())  outputStream.flush();
                }
            }
            // A loop replaced by restartWriter leaves the queue and the stream to the new one.
            if (!stopped) {
                return;
            }
            // After a stop, remaining packets are still written and flushed. Any failure here is
            // only printed, and the queue is cleared either way.
            try {
                while (!packetQueue.isEmpty()) {
                    Packet packet = packetQueue.remove();
                    if (packet.toMana() != null) {
                        outputStream.write(packet.toMana());
                    } else {
                        outputStream.writeWithHeader(packet.toXML());
                    }
                }
                outputStream.flush();

            } catch (Throwable t) {
                t.printStackTrace();
            }
            this.packetQueue.clear();
        }catch (IOException e){
            L.e("output send failed: "+writePacketId);
            // Only the first failure on a live connection sets stopped and reports the error, and
            // only when a reader exists. Returning skips closing the stream.
            if (!stopped && !connection.isClosed()) {
                stopped = true;
                if (connection.reader != null) {
                    connection.onConnectionError(e);
                }
            }
            return;
        }
        try {
            outputStream.close();
        } catch (Throwable t) {
        }
    }

    interface SingletonHolder {
        NexusWriter INSTANCE = new NexusWriter();
    }
}
