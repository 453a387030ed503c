package org.velreren.basecore.imageloader.statistics;

/**
 * Receives what the image loader reports about itself (memory trims, cache ratio, failures): a
 * level, a kind, a detail text and the exception where it was noticed; isReport asks that it be
 * sent on as an error report.
 */
public interface ExceptionDeliver {

    void deliver(int level, String kind, String detail, Throwable throwable, boolean isReport);
}
