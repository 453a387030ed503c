package org.velreren.android.network.share.ipv6;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

/**
 * IPv6 global manager。
 *
 * <P>init in application, and then IPv6 is enable.
 *
 * <p> static method setDebug() to set log is show or not.</p>
 *
 * <p> Support okhttp client. custom DNS and listener.</p>
 *
 * <pre>
 * usage: create OkHttpIPv6Manager in application:
 *        IIpv6ExceptionHandler exceptionHandler = xxx...;
 *        OkHttpIPv6Manager ipv6Manager = new OkHttpIPv6Manager(application, exceptionHandler);
 *       OkHttpClient httpClient = new OkHttpClient.Builder()
 *                                 .dns(ipv6Manager)
 *                                 .eventListener(ipv6Manager.getConnectListener())
 *                                 .connectTimeout(ipv6Manager.getIpv6ConnectTimeout(), TimeUnit.MILLISECONDS)
 *                                 .build();
 * </pre>
 */
public class OkHttpIPv6Manager implements Dns {
    private static final String TAG = "OkHttpIPv6Manager";
    private NetworkConfiguration networkConfiguration;
    private DnsController dnsController;
    private EventListener connectListener;

    /**
     * Set debug mode
     * @param debug
     */
    public static void setDebug(boolean debug) {
        DebugLog.debug = debug;
    }

    /**
     * Get EventListener, when acquire some necessary connection event callback.
     *
     * @return {@link EventListener}
     */
    public EventListener getConnectListener() {
        return connectListener;
    }

    /**
     * Get Ipv6 connection timeout
     * @return Ipv6 connect timeout
     */
    public int getIpv6ConnectTimeout() {
        return networkConfiguration.getIpv6ConnectTimeout();
    }

    /**
     * Create OkHttpIPv6Manager.
     *
     * @param context {@link Context} could not be null.
     */
    public OkHttpIPv6Manager(Context context) {
        // Passing null storage and network leaves NetworkConfiguration to use its own defaults.
        this(context, null, null, null);
    }

    /**
     * Create OkHttpIPv6Manager.
     *
     * @param context {@link Context} could not be null.
     * @param exceptionHandler exception handler impl {@link IIpv6ExceptionHandler}，could be null
     */
    public OkHttpIPv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    /**
     * Create OkHttpIPv6Manager.
     *
     * @param context {@link Context} could not be null.
     * @param storage {@link IStorage}, could be null
     * @param network {@link INetwork} ，could be null
     * @param exceptionHandler {@link IIpv6ExceptionHandler} ，could be null
     */
    public OkHttpIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        NetworkConfiguration.Builder configBuilder = new NetworkConfiguration.Builder()
                .storage(storage)
                .network(network)
                .context(context);

        // Configuration is a process-wide singleton, so a second manager reinitialises the shared
        // state that earlier managers also read.
        NetworkConfiguration.getInstance().initNetworkConfiguration(configBuilder);
        networkConfiguration = NetworkConfiguration.getInstance();
        // The listener must exist before DnsController, which keeps it to query per-host fail
        // rates.
        connectListener = new OkHttpIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), exceptionHandler);
        // The cast relies on connectListener being the OkHttpIPv6ConnectListener created just
        // above.
        dnsController = new DnsController(context, networkConfiguration, (ICommonConnectListener) connectListener);
        DebugLog.d(TAG, "IPv6 enable = " + networkConfiguration.isIpv6Enable());
    }

    /**
     * Lookup the host to ip address.
     *
     * @param hostname hostname
     * @return sorted ip address list
     * @throws UnknownHostException
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Resolution is left to the system resolver; only the order of the returned list is
        // changed, in place.
        List<InetAddress> list = Dns.SYSTEM.lookup(hostname);
        // Sorts the list in place, so the same list is returned in its new order.
        dnsController.customize(list, hostname);
        return list;
    }

    /**
     * Update data.
     */
    public void updateData() {
        // Refreshes the shared configuration, which affects every manager built on the same
        // singleton.
        networkConfiguration.update();
    }

}
