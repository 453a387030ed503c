package com.velreren.qyreact.container.view;

/** A loading view that shows the bundle download's progress. */
public interface ILoadingView {
    void onBundleProgressUpdate(String progress);
}
