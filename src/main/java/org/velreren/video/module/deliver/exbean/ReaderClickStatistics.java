package org.velreren.video.module.deliver.exbean;

/**
 * Click record of the reader, carried by DeliverExBean's field of this type. No file sets or reads a member of it, so it
 * holds none.
 */
public class ReaderClickStatistics {
}
