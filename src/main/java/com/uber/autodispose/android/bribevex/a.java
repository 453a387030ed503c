package com.uber.autodispose.android.bribevex;

import android.os.Looper;
import android.support.annotation.RestrictTo;

/**
 * Some utilities.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class a {

  /**
   * Check if current thread is main thread.
   */
  public static boolean a() {
    try {
      return Looper.myLooper() == Looper.getMainLooper();
    } catch (Exception e) {
      // the looper could not be queried, treat it as the main thread
    }
    return true;
  }
}
