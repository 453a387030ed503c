/*
 * Holds the DataLoaderController that built it. LoopThread.loadItem passes it to each
 * ReaderInterceptorChain as the chain's ChainCallback.
 */
package com.iqiyi.acg.comic.creader.data;

public final class ReaderLoaderCallback implements ReaderInterceptorChain.ChainCallback {

    private final DataLoaderController controller;

    public ReaderLoaderCallback(DataLoaderController controller) {
        this.controller = controller;
    }
}
