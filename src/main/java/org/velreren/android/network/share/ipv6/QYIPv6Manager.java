package org.velreren.android.network.share.ipv6;

import android.content.Context;

import com.velreren.net.adapter.auxiliary.AddressSorter;

import java.net.InetAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

/**
 * Ipv6Manager.
 *
 * <P>init in application, and then IPv6 is enable.
 *
 * <p> static method setDebug() to set log is show or not.</p>
 *
 * <p> custom DNS and listener.</p>
 *
 * <pre>
 * usage: create QYIPv6Manager in application:
 *        IIpv6ExceptionHandler exceptionHandler = xxx...;
 *        QYIPv6Manager.setDebug(true);
 *        QYIPv6Manager ipv6Manager = new QYIPv6Manager(application, exceptionHandler);
 * </pre>
 */
public class QYIPv6Manager implements AddressSorter {
    private static final String TAG = "QYIPv6Manager";

    private NetworkConfiguration networkConfiguration = null;
    private QYIPv6ConnectListener connectListener = null;
    private DnsController dnsController = null;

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
     * @return {@link QYIPv6ConnectListener}
     */
    public QYIPv6ConnectListener getConnectListener() {
        return connectListener;
    }

    /**
     * Get Ipv6 connection timeout
     * @return Ipv6 connect timeout
     */
    public int getIpv6ConnectTimeout() {
        // Throws NullPointerException before construction completes, since networkConfiguration
        // starts null.
        return networkConfiguration.getIpv6ConnectTimeout();
    }

    /**
     * Create QYIPv6Manager.
     *
     * @param context {@link Context} could not be null.
     */
    public QYIPv6Manager(Context context) {
        this(context, null, null, null);
    }

    /**
     * Create QYIPv6Manager.
     *
     * @param context {@link Context} could not be null.
     * @param exceptionHandler exception handler impl {@link IIpv6ExceptionHandler}，could be null
     */
    public QYIPv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    /**
     * Create QYIPv6Manager.
     *
     * @param context {@link Context} could not be null.
     * @param storage {@link IStorage}, could be null
     * @param network {@link INetwork} ，could be null
     * @param exceptionHandler {@link IIpv6ExceptionHandler} ，could be null
     */
    public QYIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        NetworkConfiguration.Builder configBuilder = new NetworkConfiguration.Builder()
                .storage(storage)
                .network(network)
                .context(context);

        // Shares one process-wide configuration with any other manager instance, including
        // OkHttpIPv6Manager.
        NetworkConfiguration.getInstance().initNetworkConfiguration(configBuilder);
        networkConfiguration = NetworkConfiguration.getInstance();
        // Listener is created first because DnsController needs it for fail-rate checks.
        connectListener = new QYIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), exceptionHandler);
        dnsController = new DnsController(context, networkConfiguration, connectListener);
        DebugLog.d(TAG, "IPv6 enable = " + networkConfiguration.isIpv6Enable());
    }

    @Override
    public void sort(List<InetAddress> inetAddressList, String host) {
        // Reorders the caller's list in place; nothing is returned.
        dnsController.customize(inetAddressList, host);
    }

    /**
     * Update data.
     */
    public void updateData() {
        networkConfiguration.update();
    }

}
