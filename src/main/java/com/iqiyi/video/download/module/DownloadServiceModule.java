/*
 * Registers the download service module for the downloader process and exposes it through a lazily
 * built singleton. It also keeps a concurrent string map of named parameters that callers set and
 * read by key.
 */
package com.iqiyi.video.download.module;

import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.video.module.api.download.IDownloadServiceApi;

/**
 * Download service API.
 */
@Module(v2 = true, value = "download_service", api = IDownloadServiceApi.class, process = DownloadServiceModule.PROCESS_NAME)
public class DownloadServiceModule extends BaseDownloadServiceModule {

    public static final String PROCESS_NAME = ":downloader";

    private DownloadServiceModule() {
    }

    @SingletonMethod(false)
    public static DownloadServiceModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and once, with JVM class initialisation giving thread safety.
     */
    private static class SingletonHolder {
        private static DownloadServiceModule INSTANCE = new DownloadServiceModule();
    }

    @Override
    public String getModuleName() {
        return "download_service";
    }

    private final java.util.Map<String, String> mCubeParams = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A parameter the native download core reads (tf-status: the traffic plan's status, ...), kept
     * here for the core; the last value set wins.
     */
    public void setCubeParam(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so null input is ignored instead of
        // throwing.
        if (key != null && value != null) {
            mCubeParams.put(key, value);
        }
    }

    public String getCubeParam(String key) {
        return key == null ? null : mCubeParams.get(key);
    }
}
