package org.velreren.video.module.api.download;

/**
 * The "download_service" module, which runs in the downloader process; its calls are reached
 * through the module bus (ModuleManager.getDownloadServiceModule).
 */
public interface IDownloadServiceApi {
}
