/*
 * Process-wide static slot for the Android Context the pingback classes read. setContext stores
 * the application context of its argument, so an Activity passed in is not retained, and null
 * clears the slot.
 */
package org.velreren.android.pingback.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;

public final class PingbackContextHolder {
  @SuppressLint("StaticFieldLeak")
  private static Context sContext;

  private PingbackContextHolder() {

  }

  // Get global Android Context
  @Nullable
  public static Context getContext() {
    return sContext;
  }

  // Set global Android Context
  public static void setContext(Context context) {
    sContext = context != null ? context.getApplicationContext() : null;
  }
}
