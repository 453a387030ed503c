/*
 * Counts frames by re-posting itself to the choreographer on every frame until stop is called,
 * recording the first and last frame timestamps in nanoseconds. start must run to begin sampling;
 * the getters then derive rates from the frame count and the elapsed time.
 */
package com.velreren.qyreact.utils;

import com.facebook.react.modules.core.ChoreographerCompat;

/**
 * Simple class that uses {@link ChoreographerCompat} to determine FPS of application.
 */
public class FpsFrameCallback extends ChoreographerCompat.FrameCallback {

  private static final double EXPECTED_FRAME_TIME = 16.9;

  private final ChoreographerCompat mChoreographer;
  private boolean mShouldStop = false;
  private long mFirstFrameTime = -1;
  private long mLastFrameTime = -1;
  private int mNumFrameCallbacks = 0;

  public FpsFrameCallback(ChoreographerCompat choreographer) {
    mChoreographer = choreographer;
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    if (mShouldStop) {
      return;
    }

    if (mFirstFrameTime == -1) {
      mFirstFrameTime = frameTimeNanos;
    }
    mLastFrameTime = frameTimeNanos;
    mNumFrameCallbacks++;
    mChoreographer.postFrameCallback(this);
  }

  public int getDropedFrames() {
    return getExpectedNumFrames() - getNumFrames();
  }

  /**
   * Assumes one frame per 16.9 ms plus the first frame: over 1000 ms this gives (int)(59.17 + 1) =
   * 60, so 61 callbacks (60 frames) mean no dropped frames.
   */
  public int getExpectedNumFrames() {
    return (int) (getTotalTimeMS() / EXPECTED_FRAME_TIME + 1);
  }

  public double getFPS() {
    if (mLastFrameTime == mFirstFrameTime) {
      return 0;
    }
    return (double) getNumFrames() * 1000000000 / (mLastFrameTime - mFirstFrameTime);
  }

  /**
   * Counts intervals between callbacks, so before any frame arrives this is -1.
   */
  public int getNumFrames() {
    return mNumFrameCallbacks - 1;
  }

  public int getTotalTimeMS() {
    return (int) ((mLastFrameTime - mFirstFrameTime) / 1000000);
  }

  /**
   * After resetting fps callback object can be restarted.
   */
  public void reset() {
    mFirstFrameTime = -1;
    mLastFrameTime = -1;
    mNumFrameCallbacks = 0;
  }

  public void start() {
    mShouldStop = false;
    mChoreographer.postFrameCallback(this);
  }

  public void stop() {
    mShouldStop = true;
  }
}
