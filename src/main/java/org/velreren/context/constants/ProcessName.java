/*
 * Deprecated string constants naming the main and downloader processes.
 */
package org.velreren.context.constants;

@Deprecated
public interface ProcessName {
    String MAIN = "com.velreren.video";
    String DOWNLOAD = "com.velreren.video:downloader";
}
