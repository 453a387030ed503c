/*
 * Listens for network status changes and empties the connection pool whenever the device reaches
 * 3G, 4G, 5G or Wi-Fi, so requests open fresh sockets on the new network. Evictions run on a
 * private single-thread executor, one after another and off the caller's thread. Bursts of change
 * events are throttled using the device's monotonic elapsed-since-boot clock.
 */
package okhttp3;

import android.os.SystemClock;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;

public class ConnectionPoolCleaner
  implements INetworkListener
{
  private Executor singleThreadPool;
  private ConnectionPool connectionPool;
  private long lastEvictAllTime = 0L;
  private final long EVICT_CONNECTION_POOL_CODE_TIME = 1000L;



  public ConnectionPoolCleaner(ConnectionPool connectionPool)
  {
    this.connectionPool = connectionPool;
    this.singleThreadPool = Executors.newSingleThreadExecutor();
  }

  @Override
  public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
    // Statuses outside this set, such as a lost or slower connection, are ignored and leave the
    // pool and the timestamp as they are.
    if ((status == NetworkUtils.NetworkStatus.MOBILE_5G) || (status == NetworkUtils.NetworkStatus.MOBILE_4G) || (status == NetworkUtils.NetworkStatus.MOBILE_3G) || (status == NetworkUtils.NetworkStatus.WIFI))
    {
      long elapsedRealtime = SystemClock.elapsedRealtime();
      // Evict at most once per second.
      if (elapsedRealtime - this.lastEvictAllTime <= 1000L)
      {
        return;
      }
      // The timestamp is set before the task is queued. Another event within the next 1000 ms is
      // therefore dropped even if the eviction has not run yet.
      this.lastEvictAllTime = elapsedRealtime;
      this.singleThreadPool.execute(new Runnable()
      {
        @Override
        public void run() {
          ConnectionPoolCleaner.this.connectionPool.evictAll();
        }
      });
    }
  }
}
