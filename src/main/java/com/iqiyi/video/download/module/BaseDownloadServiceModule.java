package com.iqiyi.video.download.module;

import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Base of the "download_service" module (the downloader process's end of the module bus). Its api
 * declares no calls, so beans sent to it get BaseCommunication's answers: none.
 */
public abstract class BaseDownloadServiceModule extends BaseCommunication<ModuleBean> implements IDownloadServiceApi {
}
