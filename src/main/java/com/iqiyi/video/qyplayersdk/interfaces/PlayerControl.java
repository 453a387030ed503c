/*
 * Minimal player contract with only start and pause operations.
 */
package com.iqiyi.video.qyplayersdk.interfaces;

public interface PlayerControl {

	void start();
	void pause();
}
