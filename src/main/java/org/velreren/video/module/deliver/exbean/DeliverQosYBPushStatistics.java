package org.velreren.video.module.deliver.exbean;

/**
 * QoS record of the YB statistics' push, carried by DeliverExBean's field of this type. No file sets or reads a member of it, so it
 * holds none.
 */
public class DeliverQosYBPushStatistics {
}
