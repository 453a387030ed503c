package com.velreren.qyreact.container.activity;

/** A screen that shows a loading state while its React page starts. */
public interface ReactLoadingContainer {
    void showLoading();

    void hideLoading();
}
