package org.velreren.net.dispatcher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.cache.Cache;
import org.velreren.net.thread.ThreadPoolManager;

public class NetworkThreadPoolDispatcher extends Thread{

    /**
     * The queue of request to service.
     */
    private final BlockingQueue<Request<?>> mQueue;

    /**
     * The network interface for processing  requests.
     */
    private final BasicNetwork mNetwork;

    /**
     * The cache to read from.
     */
    private final Cache mCache;

    /**
     * For posing response and error.
     */
    private final ResponseDelivery mDelivery;

    /**
     * Used to tell the dispatcher to die
     */
    private volatile boolean mQuit = false;

    /**
     * Creates a dispatcher thread that hands queued requests to the network thread pool.
     */
    public NetworkThreadPoolDispatcher(BlockingQueue<Request<?>> queue, BasicNetwork network,
                               Cache cache, ResponseDelivery delivery) {
        this.mQueue = queue;
        this.mNetwork = network;
        this.mCache = cache;
        this.mDelivery = delivery;
        this.setName("NetworkTPDispatcher");
    }

    /**
     *  force the dispatch to stop.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        ThreadPoolExecutor executor = ThreadPoolManager.getInstance().getNetworkThreadPool();
        while (!mQuit) {
            try {
                final Request<?> request = mQueue.take();
                request.addMarker("network-queue-take");
                executor.execute(new NetworkRunnable(request, mNetwork, mCache, mDelivery));

                int queueSize = mQueue.size();
                request.getPerformanceListener().queueSize(queueSize);

                int activeThreads = executor.getActiveCount();
                int currentThreads = executor.getPoolSize();
                request.getPerformanceListener().setActiveThread(activeThreads);
                request.getPerformanceListener().setCurrentThread(currentThreads);
                request.addMarker("queue size = " + queueSize + ", active = " + activeThreads + ", current = " + currentThreads);
                HttpLog.d("NetworkThreadPool queue size = %s, active = %s, current = %s", queueSize, activeThreads, currentThreads);
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
