package org.teldetix.video.playernetwork.httprequest;

/**
 * Answer of a player request: the parsed data on success, or what came back on failure, each with
 * the request's code.
 */
public interface IPlayerRequestCallBack<T> {

    void onSuccess(int code, T data);

    void onFail(int code, Object data);
}
