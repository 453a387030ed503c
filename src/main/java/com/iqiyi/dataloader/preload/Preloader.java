/*
 * Common entry point for one kind of content preload; each implementation decides what the params
 * string means.
 */
package com.iqiyi.dataloader.preload;

public interface Preloader {
    void preload(String params);
}
