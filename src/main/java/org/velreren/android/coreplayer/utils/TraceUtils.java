/*
 * Wraps android.os.Trace sections, active only when DEBUG is true and the device runs API 18 or
 * later. An empty section name is replaced by the caller's "Class.method" taken from the stack.
 */
package org.velreren.android.coreplayer.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;

/**
 *  only for 4.3 Trace.begin/endSection
 */
public class TraceUtils {

     private static final boolean DEBUG = false;
     private static final int MIN_STACK_OFFSET = 2;
     private static final int DEFAULT_STACK_OFFSET = MIN_STACK_OFFSET + 2;
     
     private static String generateTag() {
          StackTraceElement caller = null;
          StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
          // Skips the first MIN_STACK_OFFSET frames and takes the first frame whose class is not
          // TraceUtils, which is the code that called beginSection. If no such frame exists, it
          // falls back to index DEFAULT_STACK_OFFSET.
          for (int i = MIN_STACK_OFFSET, len = stacks.length; i < len; i++) {
               if (!stacks[i].getClassName().equals(TraceUtils.class.getName())) {
                    caller = stacks[i];
                    break;
               }
          }
          if (caller == null) {
               caller = stacks[DEFAULT_STACK_OFFSET];
          }
          return getSimpleClassName(caller.getClassName()) + "." + caller.getMethodName();
     }
     private static String getSimpleClassName(String name) {
          // With no dot, lastIndexOf gives -1 and the whole name is kept; "a.b.PlayerView" becomes
          // "PlayerView", and nested classes keep their "$" suffix.
          int lastIndex = name.lastIndexOf(".");
          return name.substring(lastIndex + 1);
     }
     @TargetApi(18)
     public static void beginSection(String sectionName) {
          if (Build.VERSION.SDK_INT >= 18 && DEBUG) {
               if (TextUtils.isEmpty(sectionName)) {
                    sectionName = generateTag();
               }
               Trace.beginSection(sectionName);
          }
     }

     @TargetApi(18)
     public static void endSection() {
          // Gated exactly like beginSection, so begin and end calls stay balanced; Trace requires
          // endSection on the same thread that began the section.
          if (Build.VERSION.SDK_INT >= 18 && DEBUG) {
              Trace.endSection();
          }
     }

}
