/*
 * Callbacks through which the player handler reports start, preparation, preload and video size
 * changes.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * 播放器Handler监听
 * 
 *
 */
public interface IPlayerHandlerListener {

	/**
	 * 电影开始播放
	 */
	void onMovieStart();
	
	void onPrepared();
	
	void onPreloadSuccess();
	
	void videoSizeChanged(int width, int height);
}
