package com.velreren.net.adapter;

/**
 * The callback that callers hand to a request's sendRequest: the parsed body, or the failure.
 * The same pair of calls as Callback2, under the name the callers use.
 */
public interface INetworkCallback<T> extends Callback2<T> {
}
