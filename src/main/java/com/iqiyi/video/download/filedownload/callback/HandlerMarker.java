package com.iqiyi.video.download.filedownload.callback;

/**
 * 此类只起到「identity」标志作用，无实际的逻辑实现
 */
public interface HandlerMarker {}
