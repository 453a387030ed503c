/*
 * Opens connections ahead of time and puts them into the pool as backups, so that later requests
 * can reuse them instead of connecting on demand. Callers either name hosts together with an https
 * flag, or ask to replace pooled connections that are no longer healthy. In both cases the first
 * address from the DNS cache is used, and the address, proxy and timeouts are built from the
 * shared OkHttpClient. Each connect runs as a background task on a bounded pool. A connection the
 * pool refuses has its socket closed.
 */
package okhttp3;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteException;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.dns.IDnsCache;
import org.velreren.net.thread.INetworkExecutor;

import qiyi.extension.QYInetSocketAddress;
import qiyi.extension.DnsAddressResult;

public class ConnectionPreCreator
{
  final OkHttpClient okHttpClient;
  final QYConnectionPool connectionPool;
  IDnsCache dnsCache;
  /**
   * Set once in the constructor; all asynchronous connects are queued here.
   */
  private Executor threadPoolExecutor;

  public ConnectionPreCreator(OkHttpClient okHttpClient, QYConnectionPool connectionPool, IDnsCache dnsCache)
  {
    this.okHttpClient = okHttpClient;
    this.dnsCache = dnsCache;
    this.connectionPool = connectionPool;
    createDefaultExecutor();
  }

  /**
   * TLS settings are taken from the client only for https; a plain-http Address gets null for all
   * three.
   */
  private Address createAddress(String host, int port, boolean https)
  {
    HostnameVerifier hostnameVerifier = null;
    SSLSocketFactory sslSocketFactory = null;
    CertificatePinner certificatePinner = null;
    if (https) {
      hostnameVerifier = this.okHttpClient.hostnameVerifier;
      sslSocketFactory = this.okHttpClient.sslSocketFactory;
      certificatePinner = this.okHttpClient.certificatePinner;
    }
    return new Address(host, port, this.okHttpClient.dns, this.okHttpClient.socketFactory, sslSocketFactory, hostnameVerifier, certificatePinner, this.okHttpClient.proxyAuthenticator, this.okHttpClient.proxy, this.okHttpClient.protocols, this.okHttpClient.connectionSpecs, this.okHttpClient.proxySelector);
  }

  private RealConnection createAndConnectConnection(String hostName, InetAddress inetAddress, int dnsType, boolean https)
  {
    int port = getDefaultPort(https);
    // An empty host name falls back to the host name reported by the InetAddress.
    hostName = TextUtils.isEmpty(hostName) ? inetAddress.getHostName() : hostName;
    Address address = createAddress(hostName, port, https);
    Proxy proxy = createProxy(address);
    QYInetSocketAddress socketAddress = new QYInetSocketAddress(inetAddress, port, dnsType);
    return createAndConnectConnection(address, proxy, socketAddress);
  }


  /**
   * Pins the route to the given socket address, so the DNS resolver is not consulted again.
   * Connects with the client's timeouts, retry disabled, no call and no event listener. Returns
   * null on an IllegalStateException or a RouteException; any other exception propagates to the
   * worker thread.
   */
  private RealConnection createAndConnectConnection(Address address, Proxy proxy, InetSocketAddress socketAddress)
  {
    Route route = new Route(address, proxy, socketAddress);
    RealConnection connection = new RealConnection(this.connectionPool, route);
    try {
      connection.connect(this.okHttpClient.connectTimeout, this.okHttpClient.readTimeout, this.okHttpClient.writeTimeout, this.okHttpClient.pingInterval, false, null, EventListener.NONE);

      // Marks the connection as idle from now, so the pool's idle timing starts at creation.
      connection.idleAtNanos = System.nanoTime();
    } catch (IllegalStateException e) {
      e.printStackTrace();
      return null;
    } catch (RouteException e) {
      e.printStackTrace();
      return null;
    }
    return connection;
  }


  /**
   * Uses the pool supplied by the HttpManager loader if it returns one. Otherwise it builds a
   * fixed pool sized to the pool's idle limit, with a queue four times that size: a limit of 5
   * gives 5 threads and 20 queued tasks. When the queue is full the oldest waiting task is
   * dropped, so newer requests win. Threads exit after 30 idle seconds. An idle limit of 0 makes
   * the queue constructor throw.
   */
  private void createDefaultExecutor()
  {
    INetworkExecutor threadPoolExecuterLoader = HttpManager.getInstance().getThreadPoolExecuterLoader();
    if (threadPoolExecuterLoader != null) {
      this.threadPoolExecutor = threadPoolExecuterLoader.createThreadPoolForConnectionPrecreate();
    }
    if (this.threadPoolExecutor == null) {
      int maxIdleConnections = this.connectionPool.getMaxIdleConnections();
      ThreadPoolExecutor executor = new ThreadPoolExecutor(maxIdleConnections, maxIdleConnections, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue(maxIdleConnections * 4), new ThreadFactory()
      {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
          return new Thread(runnable, "ConnectionPreCreator");
        }
      }, new ThreadPoolExecutor.DiscardOldestPolicy());

      executor.allowCoreThreadTimeOut(true);
      this.threadPoolExecutor = executor;
    }
  }

  /**
   * A proxy set on the client wins; otherwise the selector's first choice is used, and NO_PROXY if
   * it returns none.
   */
  private Proxy createProxy(Address address) {
    if (address.proxy() != null) {
      return address.proxy();
    }

    List proxies = address.proxySelector().select(address.url().uri());
    if ((proxies != null) && (!proxies.isEmpty())) {
      return (Proxy)proxies.get(0);
    }
    return Proxy.NO_PROXY;
  }

  /**
   * Scans a snapshot of the pool, skipping empty slots, and matches the InetAddress's host name
   * against each connection's URL host.
   */
  private boolean isContainHealthyConnection(InetAddress inetAddress)
  {
    Object[] connections = this.connectionPool.copyConnectionPool();
    for (Object item : connections) {
      if (item == null) continue;
      RealConnection connection = (RealConnection)item;
      if ((inetAddress.getHostName().equals(connection.route().address().url().host())) && (connection.isHealthy(false)))
      {
        return true;
      }
    }
    return false;
  }


  /**
   * The health check runs on the worker thread just before connecting, so it sees the pool as it
   * is when the task starts. Priority 10 is Android's background thread priority.
   */
  public void createAndConnectConnectionAsync(String hostName, InetAddress inetAddress, int dnsType, boolean https)
  {
    this.threadPoolExecutor.execute(new Runnable()
    {
      @Override
      public void run() {
        android.os.Process.setThreadPriority(10);
        if (!ConnectionPreCreator.this.isContainHealthyConnection(inetAddress)) {
          RealConnection connection = ConnectionPreCreator.this.createAndConnectConnection(hostName, inetAddress, dnsType, https);

          if (connection != null) {
            // The pool may reject the backup; its socket is then closed so it does not leak.
            if (!ConnectionPreCreator.this.connectionPool.addBackupConnection(connection)) {
              Util.closeQuietly(connection.socket());
            }
          } else {
            HttpLog.v("failed to create connection for %s", new Object[] {inetAddress.getHostName()});
          }
        } else {
          HttpLog.v("already contains connection for %s, not create connection", new Object[] { inetAddress.getHostName() });
        }
      }
    });
  }


  /**
   * Keeps the old connection's address, port and proxy and swaps in only the new IP. Returns null
   * if the route, address or URL is missing.
   */
  private RealConnection createAndConnectConnection(RealConnection oldConnection, InetAddress inetAddress, int dnsType)
  {
    Route route = oldConnection.route();
    if (route == null) return null;
    Address address = route.address();
    if ((address == null) || (address.url() == null)) return null;
    int port = address.url().port();
    QYInetSocketAddress socketAddress = new QYInetSocketAddress(inetAddress, port, dnsType);
    return createAndConnectConnection(address, route.proxy(), socketAddress);
  }




  public void createAndConnectConnectionAsync(final RealConnection oldConnection, final InetAddress inetAddress, final int dnsType)
  {
    this.threadPoolExecutor.execute(new Runnable()
    {
      @Override
      public void run() {
        android.os.Process.setThreadPriority(10);
        // A connection that is healthy again when the task runs is left alone and no replacement
        // is made.
        if (!oldConnection.isHealthy(false)) {
          RealConnection connection = ConnectionPreCreator.this.createAndConnectConnection(oldConnection, inetAddress, dnsType);

          if (connection != null) {
            if (!ConnectionPreCreator.this.connectionPool.addBackupConnection(connection)) {
              Util.closeQuietly(connection.socket());
            }
          }
        }
      }
    });
  }

  /**
   * Replaces only unhealthy pooled connections, using cached DNS results only; a host with no
   * cached addresses is skipped.
   */
  public void preCreateConnection()
  {
    Object[] connections = this.connectionPool.copyConnectionPool();
    for (Object item : connections) {
      if (item == null) continue;
      RealConnection connection = (RealConnection)item;
      if (!connection.isHealthy(false)) {
        String hostName = QYConnUtils.getHostName(connection);
        DnsAddressResult dnsResult = this.dnsCache.get(hostName);
        if ((dnsResult != null) && (dnsResult.getAddresses() != null) && (dnsResult.getAddresses().size() > 0))
        {
          createAndConnectConnectionAsync(connection, (InetAddress)dnsResult.getAddresses().get(0), dnsResult.getDnsType());
        }
      }
    }
  }

  /**
   * Keys are host names and values say whether to use https. A null or empty map is logged and
   * ignored.
   */
  public void preCreateConnection(Map<String, Boolean> map) {
    if ((map == null) || (map.isEmpty()))
    {
      HttpLog.e("connection map is empty, ignore.", new Object[0]);
      return;
    }

    for (String hostName : map.keySet()) {
      preCreateConnection(hostName, map.get(hostName));
    }
  }

  public void preCreateConnection(String hostName, Boolean https)
  {
    // A null https flag or an empty host is skipped silently; so is a host with no cached
    // addresses.
    if ((TextUtils.isEmpty(hostName)) || (https == null)) {
      return;
    }

    DnsAddressResult dnsResult = this.dnsCache.get(hostName);
    if ((dnsResult != null) && (dnsResult.getAddresses() != null) && (dnsResult.getAddresses().size() > 0))
    {
      createAndConnectConnectionAsync(hostName, (InetAddress)dnsResult.getAddresses().get(0), dnsResult.getDnsType(), https.booleanValue());
    }
  }

  private int getDefaultPort(boolean https) {
    if (https) {
      return 443;
    }
    return 80;
  }
}
