package com.velreren.hcdndownloader;

/**
 * The party that CheckQSV registers with the download core to hear the result of a file check.
 */
public interface ICubeCheckQSVCallBack {
}
