package org.velreren.android.pingback.internal.db;

import java.util.List;

import org.velreren.android.pingback.internal.qos.QosData;

/**
 * Where the QoS monitor keeps its records until it reports them.
 */
public interface QosDataSource {
    /**
     * @return the stored records, oldest first; never null
     */
    List<QosData> load();

    /**
     * @return the stored record's id, -1 when it was not stored
     */
    long save(QosData data);

    void delete(QosData data);
}
