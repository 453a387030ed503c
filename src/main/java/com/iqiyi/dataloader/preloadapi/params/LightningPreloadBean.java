package com.iqiyi.dataloader.preloadapi.params;

/**
 * Parameters of a light novel preload, parsed by Gson from the preload request: the book to load.
 */
public class LightningPreloadBean {
    public String bookId;

    /** A preload needs the book it loads. */
    public boolean isValid() {
        return bookId != null && !bookId.trim().isEmpty();
    }
}
