/*
 * Runs a repeating autofocus loop on a camera whose current focus mode is auto or macro; for other
 * modes startAutoFocus and stop return early. startAutoFocus asks the camera to focus. onAutoFocus
 * clears the focusing flag and schedules an AsyncTask that sleeps two seconds and calls
 * startAutoFocus again. stop sets the stopped flag, cancels any pending task and cancels camera
 * focusing. The methods that read or change focusing, stopped and autoFocusTask are synchronized,
 * because the camera callback, the background task and callers all share them.
 */
package com.iqiyi.finance.bankcardscan.camera;

import android.hardware.Camera;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

/**
 * 自动对焦组件
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {
  private static final Collection<String> SUPPORTED_FOCUS_MODES = new ArrayList<>(2);
  static {
    SUPPORTED_FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_AUTO);
    SUPPORTED_FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_MACRO);
  }

  private final Camera camera;
  private AsyncTask<?, ?, ?> autoFocusTask;
  private boolean focusing;
  private final boolean useAutoFocus;
  private boolean stopped;

  public AutoFocusManager(Camera camera) {
    this.camera = camera;
    String currentFocusMode = camera.getParameters().getFocusMode();
    useAutoFocus = SUPPORTED_FOCUS_MODES.contains(currentFocusMode);
    startAutoFocus();
  }

  private synchronized void startAutoFocusTask() {
    // A stopped manager or an already pending task blocks scheduling, so at most one delay task is
    // pending at a time.
    if (stopped || autoFocusTask != null) {
    	return;
    }
    AsyncTask<?, ?, ?> task = new AutoFocusTask();
    try {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      autoFocusTask = task;
    }catch (RejectedExecutionException ree) {
    
    }
  }

  private synchronized void cancelAutoFocusTask() {
    if (this.autoFocusTask == null) {
      return;
    }
    if (this.autoFocusTask.getStatus() != AsyncTask.Status.FINISHED) {
      this.autoFocusTask.cancel(true);
    }
    this.autoFocusTask = null;
  }

  public synchronized boolean isFocusing() {
    return this.focusing;
  }

  public synchronized void startAutoFocus() {
    if (!useAutoFocus) {
      return;
    }
    // Cleared here so that the next onAutoFocus can schedule a fresh delay task.
    autoFocusTask = null;
    if(!stopped && !focusing) {
      try {
        // 启动自动对焦
        camera.autoFocus(this);
        focusing = true;
      }catch (RuntimeException ex) {
        startAutoFocusTask();
      }
    }
  }

  public synchronized void stop() {
    stopped = true;
    if (!useAutoFocus) {
      return;
    }
    cancelAutoFocusTask();
    try {
      camera.cancelAutoFocus();
    }catch (RuntimeException re) {
    
    }
  }

  @Override
  public synchronized void onAutoFocus(boolean success, Camera theCamera) {
    focusing = false;
    startAutoFocusTask();
  }

  private final class AutoFocusTask extends AsyncTask<Object, Object, Object> {
    @Override
    protected Object doInBackground(Object... voids) {
      try {
        Thread.sleep(2000L);
      }catch (Exception ex){
      
      }
      startAutoFocus();
      return null;
    }
  }
}
