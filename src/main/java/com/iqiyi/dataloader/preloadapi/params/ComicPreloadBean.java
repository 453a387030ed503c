package com.iqiyi.dataloader.preloadapi.params;

/**
 * Parameters of a comic preload, parsed by Gson from the preload request: the comic, and the
 * episode to start from (none: the one the reading history names).
 */
public class ComicPreloadBean {
    public String comicId;
    public String episodeId;

    /** A preload needs the comic it loads. */
    public boolean isValid() {
        return comicId != null && !comicId.trim().isEmpty();
    }
}
