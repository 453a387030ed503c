package org.velreren.video.module.api.download;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Told how a search of the storage for download config files (.qiyicfg) goes: the first one found,
 * then the downloads read from all of them.
 */
public interface ISearchCfgFileListener {
    void onFindCfgFile();

    void onSearchCfgFileFinish(List<DownloadObject> downloads);
}
