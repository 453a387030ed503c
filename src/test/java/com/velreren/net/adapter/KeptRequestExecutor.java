package com.velreren.net.adapter;

import org.junit.rules.ExternalResource;

/**
 * For a test that answers the network library's requests through its own executor: the executor
 * that was set before the test (the app's, which its init sets once per process) is put back after
 * it, so that later tests' requests (the pingbacks among them) go out as the app sends them.
 */
public final class KeptRequestExecutor extends ExternalResource {
    private RequestExecutor kept;

    @Override
    protected void before() {
        kept = RequestManager.getInstance().executor;
    }

    @Override
    protected void after() {
        RequestManager.getInstance().setExecutor(kept);
    }
}
