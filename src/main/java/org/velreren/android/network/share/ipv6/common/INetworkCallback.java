package org.velreren.android.network.share.ipv6.common;

/** The answer to an {@link INetwork} fetch: the response body, or why it failed. */
public interface INetworkCallback {

    void onSuccess(String result);

    void onFail(Exception e);
}
