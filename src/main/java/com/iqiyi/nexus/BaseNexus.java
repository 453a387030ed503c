package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.nexus.filter.MessageFilter;
import com.iqiyi.nexus.filter.PacketFilter;
import com.iqiyi.nexus.packet.MarchRouter;
import com.iqiyi.nexus.packet.Packet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for connections.
 *
 */

public abstract class BaseNexus {
    /**
     * Incremented in every constructor and never decremented, so it counts all instances ever
     * created.
     */
    private static final AtomicInteger connectionCounter = new AtomicInteger(0);
    private static final Set<ConnectionInitListener> allConnections =
            new CopyOnWriteArraySet<ConnectionInitListener>();

    public static boolean debugEnabled;

    static {
        debugEnabled = false;
        try {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case. A SecurityException is caught and leaves debugging off.
            debugEnabled = Boolean.getBoolean("smack.debugEnabled");
        }
        catch (Exception e) {
            // Ignore.
        }
    }

    /**
     * Holds the initial configuration used while creating the connection.
     */
    protected final NexusConfiguration configuration;

    /**
     * Returns an unmodifiable view of {@link #allConnections}.
     *
     * @return the registered connection init listeners.
     */
    protected static Collection<ConnectionInitListener> getAllConnections() {
        // Read-only view that still reflects later additions and removals.
        return Collections.unmodifiableCollection(allConnections);
    }

    /**
     * Add a connection listener to the connection that will be notified of
     * important connection events.
     *
     * @param connectionListener a connection listener.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        // Null listeners and listeners already registered are ignored.
        if (connectionListener == null) {
            return;
        }
        if (!connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }


    /**
     * The connection listeners registered on this connection.
     */

    protected final Collection<ConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<ConnectionListener>();

    protected OutputStream outputStream;

    protected InputStream inputStream;

    protected ArcaneListener arcaneListener = null;

    public ArcaneListener getArcaneListener() {
        return arcaneListener;
    }

    protected Collection<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    /**
     * The InterceptorWrapper class wraps a PacketInterceptor and a PacketFilter
     * in order to manage a connection's packet Interceptors. The packet filter
     * will determine which packets will be delivered to the interceptor.
     *
     */
    protected static class InterceptorWrapper {

        private PacketInterceptor interceptor;
        private PacketFilter filter;

        public InterceptorWrapper(PacketInterceptor interceptor, PacketFilter filter) {
            this.interceptor = interceptor;
            this.filter = filter;
        }

        /**
         * Notify listener of the new interception.
         *
         * @param packet the packet intercepted.
         */
        public void intercept(Packet packet) {
            // A null filter lets every packet through.
            if (filter == null || filter.accept(packet)) {
                interceptor.interceptPacket(packet);
            }
        }

    }

    /**
     * The ListenerWrapper class wraps a PacketListener2 and a PacketFilter.
     * The packet filter will determine which packets will be delivered to
     * the listener.
     *
     */
    protected static class ListenerWrapper {

        private PacketListener2 listener;
        private PacketFilter filter;

        public ListenerWrapper(PacketListener2 listener, PacketFilter filter) {
            this.listener = listener;
            this.filter = filter;
        }

        /**
         * Notify listener of the new packet.
         *
         * @param packet the new packet.
         */
        public void deliver(Packet packet) {
            // A null filter delivers every packet.
            if (filter == null || filter.accept(packet)) {
                listener.processPacket(packet);
            }
        }

        /**
         * Two wrappers are equal when their wrapped listeners are equal, whatever their filters.
         */
        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }
            if (object instanceof ListenerWrapper) {
                return ((ListenerWrapper) object).listener.equals(this.listener);
            }
            return false;
        }

    }

    /**
     * A cache of Interceptors.
     */
    protected final Map<PacketInterceptor, InterceptorWrapper> interceptors =
            new ConcurrentHashMap<PacketInterceptor, InterceptorWrapper>();

    /**
     * a cache of Listeners.
     */
    protected final Map<PacketListener2, ListenerWrapper> listeners =
            new ConcurrentHashMap<PacketListener2, ListenerWrapper>();


    /**
     * Concurrent queue, so collectors can be added or cancelled while others iterate it.
     */
    protected final Collection<PacketListener> collectors = new ConcurrentLinkedQueue<PacketListener>();

    /**
     * Creates a new connection to the specified server.
     *
     * @param configuration the configuration which is used to create the connection.
     */
    protected BaseNexus(NexusConfiguration configuration) {
        connectionCounter.getAndIncrement();
        this.configuration = configuration;
    }

    public int getTimeout() {
        return configuration.getTimeout();
    }

    protected Collection<PacketListener> getCollectors() {
        return collectors;
    }

    protected void fireInterceptors(Packet packet) {
        // Called after a packet is queued for sending. Interceptors run on the caller's thread in
        // map iteration order.
        for (InterceptorWrapper interceptorWrapper : interceptors.values()) {
            // Notify the interceptor that will intercept the packet
            interceptorWrapper.intercept(packet);
        }
    }

    /**
     * Creates a packet collector to listen for packets sent from the server. By default,
     * the packet collector is enabled when created.
     *
     * @param packetFilter to use.
     * @return a packet collector.
     */
    public PacketListener createCollector(MessageFilter packetFilter) {
        // The collector is active as soon as it is created, with the queue size from
        // NexusSettings.
        PacketListener packetCollector = new PacketListener(this, packetFilter);
        // Add the collector to the list of active collectors.
        collectors.add(packetCollector);
        return packetCollector;
    }

    /**
     * Removes a packet collector of this connection. A packet collector is
     * used to collect messages.
     *
     * @param packetCollector to be removed from the active collectors list.
     */
    protected void removeCollector(PacketListener packetCollector) {
        // Called by PacketListener.cancel. A collector that is not present is left unchanged.
        collectors.remove(packetCollector);
    }

    public void setArcaneListener(ArcaneListener listener) {
        arcaneListener = listener;
    }

    protected void notifyListeners(Packet packet) {
        // A null packet is ignored. Each listener receives the packet only if its filter accepts
        // it, on the caller's thread, before the packet is queued.
        if (packet == null) return;
        for (ListenerWrapper listenerWrapper : listeners.values()) {
            listenerWrapper.deliver(packet);
        }
    }

    public void onConnect() {
    }

    /** Queues a packet for the server; a code tells why it was not. */
    public abstract ConnectorExceptionCode sendPacket(MarchRouter packet);
}
