/*
 * Forwards feed actions (like, unlike, delete, follow) to one ViewerPlayerPresenter built on first
 * use with this controller's context; likes and unlikes carry the fixed type "FEED".
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.content.Context;

import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.acg.videocomponent.presenter.ViewerPlayerPresenter;

public class FeedPlayerController extends VideoPageController {
	ViewerPlayerPresenter playerPresenter;
	
	ViewerPlayerPresenter.ViewerPlayerView listener;
	
	public FeedPlayerController(Context activity, VideoPlayerCallback callback) {
		super(activity, callback);
	}	

	public void likeFeed(String feedId,String uid) {
		getPresenter3().likeFeed(feedId, "FEED",uid);
	}
	
	/**
	 * The view from setListener is attached only here, when the presenter is first built, so
	 * setListener must come before the first action; a listener set later is not attached.
	 */
	public ViewerPlayerPresenter getPresenter3() {
		if (playerPresenter == null) {
			playerPresenter = new ViewerPlayerPresenter(context, true);
			playerPresenter.attachView(listener);
		}	
		return playerPresenter;
	}

	public void setListener(ViewerPlayerPresenter.ViewerPlayerView viewerPlayerView) {
		this.listener = viewerPlayerView;
	}

	public void unlikeFeed(String feedId,String uid) {
		getPresenter3().unlikeFeed(feedId, "FEED",uid);
	}

	public void cancelFollow(String feedId) {
		getPresenter3().deleteFeed(feedId);
	}

	public void follow(String uid) {
		getPresenter3().followUser(uid);		
	}
	
}
