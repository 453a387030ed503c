package org.teldetix.video.playernetwork.httprequest;

/**
 * A player request whose settings stay as PlayerRequestImpl keeps them; the requests that
 * download core libraries extend it.
 */
public class PlayerRequestSafeImpl<T> extends PlayerRequestImpl<T> {
}
