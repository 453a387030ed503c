/*
 * Extends the connection pool with a second deque of backup connections that the base pool itself
 * never sees. addBackupConnection admits a connection only while fewer than 15 backups are held
 * and neither the base pool nor the deque has one eligible for its route. get falls back to that
 * deque when the base pool has no match, and moves the connection it finds into the base pool
 * before acquiring it. cleanup runs the base eviction, then evicts from the backup deque with its
 * own 60 s limit and merges the two wait times.
 */
package okhttp3;

import android.support.annotation.Nullable;

import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;

import org.velreren.net.HttpLog;

public class QYConnectionPool extends ConnectionPool {
    private final int MAX_IDLE_CONNECTIONS_DEFAULT = 5;
    private final int MAX_IDLE_CONNECTIONS_BACKUP_DEFAULT = 15;
    /**
     * Keep-alive values are in nanoseconds: 300000000000 ns is 300 s for the main pool and
     * 60000000000 ns is 60 s for backups.
     */
    private final long KEEP_ALIVE_DURATION_NS_DEFAULT = 300000000000L;

    private final long KEEP_ALIVE_DURATION_NS_BACKUP_DEFAULT = 60000000000L;
    private int maxIdleConnections = MAX_IDLE_CONNECTIONS_DEFAULT;
    private long keepAliveDurationNs = KEEP_ALIVE_DURATION_NS_DEFAULT;
    private int maxIdleConnectionsBackup = MAX_IDLE_CONNECTIONS_BACKUP_DEFAULT;
    private long keepAliveDurationNsBackup = KEEP_ALIVE_DURATION_NS_BACKUP_DEFAULT;


    /**
     * Connections held outside the base pool; addBackupConnection adds to it, and get and cleanup
     * remove from it.
     */
    private Deque<RealConnection> backupConnections = new ArrayDeque<>();


    /**
     * Records the same limits the base pool receives, with keepAliveDuration converted to
     * nanoseconds; the backup limits keep their defaults.
     */
    public QYConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit){
        super(maxIdleConnections, keepAliveDuration, timeUnit);
        this.maxIdleConnections = maxIdleConnections;
        this.keepAliveDurationNs = timeUnit.toNanos(keepAliveDuration);
    }

    /**
     * Leaves every limit at its field default: 5 idle connections and a 300 s keep-alive for the
     * main pool.
     */
    public QYConnectionPool(){

    }

    public synchronized boolean addBackupConnection(RealConnection connection){
        String hostName = QYConnUtils.getHostName(connection);
        // Once 15 backups are held, the connection is refused before any scan.
        if(isBackupConnectionsFull()){
            HttpLog.v("Backup connections is full, refuse to add connection for %s.", hostName) ;
            return false;
        }

        Object conObjects[] = copyConnectionPool();

        if(conObjects!=null){
            for (Object conObject : conObjects) {

                if(conObject!=null){
                    RealConnection realConnection = (RealConnection) conObject;
                    // A healthy base-pool connection that could carry this route makes the backup
                    // redundant; false is passed for the extensive-checks flag.
                    if(realConnection.isEligible(connection.route().address(),connection.route()) &&
                            realConnection.isHealthy(false)){
                        HttpLog.v("original connections contains connection for %s, not add to backup",hostName);
                        return false;
                    }
                }
            }
        }

        Object backupObjects[] = copyBackupConnectionPool();
        if(backupObjects!=null){
            for (Object backupObject : backupObjects) {

                if(backupObject!=null){
                    RealConnection realBackupConnection = (RealConnection) backupObject;
                    // Existing backups are matched on eligibility alone, with no health check.
                    if(realBackupConnection.isEligible(connection.route().address,connection.route())){
                        HttpLog.v("backup connections contains connection for %s, not add to backup",hostName);
                        return false;
                    }
                }
            }
        }


        backupConnections.add(connection);

        HttpLog.v("Add connection %s to backup, list size = %s",connection.route().address.url.host,backupConnections.size());
        return true;
    }

    /**
     * Evicts at most one backup connection per pass, the one idle longest. Example: with a longest
     * idle time of 45 s and a 60 s limit, the wait is 15 s, returned if shorter than the base
     * pool's wait or if the base pool has nothing left to clean.
     */
    @Override
    long cleanup(long now){
        // The base pool is cleaned first. Its result is negative when it has nothing left to
        // watch; otherwise it is the nanoseconds until its next pass.
        long result = super.cleanup(now);
        Socket evictedSocket = null;
        long backupWaitNanos = Long.MAX_VALUE;
        synchronized (this){
            RealConnection toBackupEvictConnections = null;
            // Starting at Long.MIN_VALUE means an empty deque selects nothing, which leaves
            // backupWaitNanos at Long.MAX_VALUE.
            long backupBestIdleNanos = Long.MIN_VALUE;

            //Evict any backup connections with a long enough idle time
            for (Iterator<RealConnection> i = backupConnections.iterator(); i.hasNext();){
                RealConnection connection = i.next();
                long idleDuration = now - connection.idleAtNanos;
                if(idleDuration > backupBestIdleNanos){
                    toBackupEvictConnections = connection;
                    backupBestIdleNanos = idleDuration;
                }
            }

            if(backupBestIdleNanos >= keepAliveDurationNsBackup){
                backupConnections.remove(toBackupEvictConnections);
                evictedSocket = toBackupEvictConnections.socket();
                backupWaitNanos = 0;
            }else if(backupBestIdleNanos > 0){
                backupWaitNanos = keepAliveDurationNsBackup - backupBestIdleNanos;
            }

        }

        // The socket is closed after the lock is released, so a slow close does not hold the pool
        // monitor.
        Util.closeQuietly(evictedSocket);

        // Example: if the base returns -1 and backups need 15 s, 15 s is returned, and with no
        // backups the -1 passes through. Otherwise the smaller wait wins, so 200 s and 15 s give
        // 15 s.
        if(result < 0) return backupWaitNanos == Long.MAX_VALUE ? result : backupWaitNanos;
        return result > backupWaitNanos ? backupWaitNanos : result;
    }

    public Object[] copyBackupConnectionPool(){
        synchronized (this) {
            return backupConnections.toArray();
        }
    }

    public Object[] copyConnectionPool(){
        synchronized (this) {
            return getConnections().toArray();
        }
    }

    @Override
    @Nullable
    RealConnection get(Address address, StreamAllocation streamAllocation,
                       Route route){
        // The base pool is tried first, and backups are consulted only when it finds nothing.
        RealConnection realConnection = super.get(address, streamAllocation,route);

        if(realConnection == null){

            for(Iterator<RealConnection> i=backupConnections.iterator();i.hasNext();){
                RealConnection connection = i.next();

                if(connection.isEligible(address,route)){
                    realConnection = connection;
                    break;
                }
            }

            if(realConnection!=null){
                // The connection is removed from the deque before put, so it is never in both
                // collections; acquire then attaches it to the stream allocation with true as its
                // second argument.
                backupConnections.remove(realConnection);

                //put reuse connection to original connectionPool
                put(realConnection);

                streamAllocation.acquire(realConnection,true);
                HttpLog.v("reuse connection for %s",address.url.host);
                return realConnection;

            }else {
                // Lists every backup host only when HttpLog.DEBUG is set, to show why no match was
                // found.
                if (HttpLog.DEBUG) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Can't find connection for ").append(address.url.host).append("\n");
                    builder.append("BackupConnections: \n");

                    for (RealConnection connection : backupConnections) {
                        builder.append("    ").append(connection.route().address.url.host).append("\n");
                    }

                    HttpLog.v(builder.toString());
                }
            }
        }


        // Reached only for a base-pool hit or a miss, since a backup hit has already logged and
        // returned.
        if(realConnection!=null){
            HttpLog.v("reuse connection for %s",address.url.host);
        }

        return realConnection;
    }

    /**
     * Returns the live deque, not a copy; copyBackupConnectionPool gives a snapshot taken under
     * the lock.
     */
    public Deque<RealConnection> getBackupConnections() {
        return backupConnections;
    }

    public int getMaxIdleConnections() {
        return maxIdleConnections;
    }

    public boolean isBackupConnectionsFull(){
        return backupConnections.size() >= MAX_IDLE_CONNECTIONS_BACKUP_DEFAULT;
    }

}
