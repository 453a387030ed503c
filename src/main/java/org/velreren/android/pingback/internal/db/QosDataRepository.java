package org.velreren.android.pingback.internal.db;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.qos.QosData;

/**
 * The process's QoS record store: the pingback database's QoS table (through the pingback content
 * provider), opened with the library's context on first use. Before the library has a context
 * nothing is stored and nothing is loaded.
 */
public class QosDataRepository implements QosDataSource {
    private static volatile QosDataRepository sInstance;

    private QosDataSource mDataSource;

    private QosDataRepository() {
    }

    public static QosDataRepository getInstance() {
        if (sInstance == null) {
            synchronized (QosDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new QosDataRepository();
                }
            }
        }
        return sInstance;
    }

    private synchronized QosDataSource dataSource() {
        if (mDataSource == null && PingbackContextHolder.getContext() != null) {
            mDataSource = new QosSQLiteDataSource(PingbackContextHolder.getContext());
        }
        return mDataSource;
    }

    @Override
    public List<QosData> load() {
        QosDataSource source = dataSource();
        return source == null ? Collections.<QosData>emptyList() : source.load();
    }

    @Override
    public long save(QosData data) {
        QosDataSource source = dataSource();
        return source == null ? -1 : source.save(data);
    }

    @Override
    public void delete(QosData data) {
        QosDataSource source = dataSource();
        if (source != null) {
            source.delete(data);
        }
    }
}
