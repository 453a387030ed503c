/*
 * Collects debug text from the fingerprint checks into shared static string fields, shows selected
 * messages in an on-screen TextView, and hands a summary map to a registered callback. init must
 * run first, because addMsg drops every message until an activity and a TextView are stored, and
 * again once that activity is finishing or destroyed. recordMsg sorts each incoming message by its
 * length or prefix, either appending to or replacing the static fields, and certain prefixes also
 * echo text to the screen through addMsg. sendToServer snapshots those fields together with build
 * info, and it delivers the map only on the first call made while neverSend is true.
 */
package com.velreren.security.fingerprint.utils;

import android.app.Activity;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
@SuppressWarnings("all")
public class DfpDebugHelper {
    public static Activity activity;
    public static TextView textView;
    /**
     * These accumulators are shared by recordMsg and sendToServer; within this class only
     * recordMsg changes them, by appending or by outright replacement.
     */
    public static String new_value = "";
    public static String old_value = "";
    public static String multi_black = "";
    public static String hook_java = "";
    public static String hook_native = "";
    public static String multi_file_open = "";
    /**
     * Starts true and is cleared on the first sendToServer call, so later calls still build the
     * map but deliver nothing.
     */
    public static boolean neverSend = true;

    /**
     * The TextView is dereferenced at once, so it must be non-null; the scrolling movement method
     * lets the growing log be scrolled by touch.
     */
    public static void init(Activity _activity, TextView _textName) {
        activity = _activity;
        textView = _textName;
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public static void addMsg(final String _msg) {
        // Read once: another thread's call may clear the fields meanwhile.
        final Activity act = activity;
        final TextView tv = textView;
        if (tv == null || act == null || _msg == null) {
            return;
        }
        // A finishing or destroyed activity clears both static references so later messages are
        // dropped early; isDestroyed is only consulted from API 17, where it exists.
        if (act.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && act.isDestroyed())) {
            activity = null;
            textView = null;
            return;
        }
        // The TextView may only be touched on the UI thread, so the append is posted there and
        // addMsg itself can be called from any thread.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    String msg = _msg;
                    // Long messages are cut to their first 300 characters plus an ellipsis, e.g. a
                    // 450-character message shows as 303 characters.
                    if (msg.length() > 300) {
                        msg = _msg.substring(0, 300) + "...";
                    }
                    tv.append("\n" + msg + "\n");
                    // Posted so the line count reflects the text just appended; e.g. 40 lines of
                    // 30 px give an offset of 1200, and in a 900 px view it scrolls to 300 so the
                    // last line sits at the bottom.
                    tv.post(new Runnable() {
                        public void run() {
                            int offset = tv.getLineCount() * tv.getLineHeight();
                            if (offset > tv.getHeight()) {
                                tv.scrollTo(0, offset - tv.getHeight());
                            }
                        }
                    });
                } catch (Throwable e) {
                }
            }
        });
    }

    public static void recordMsg(String _msg) {
        try {
            // The exact-length test comes first, so a 10-character message lands in old_value even
            // if it also starts with -1 or one of the prefixes below.
            if (_msg.length() == 10) {
                old_value = old_value + _msg;
            } else if (_msg.startsWith("-1")) {
                new_value = new_value + _msg;
            } else if (_msg.startsWith("fileIdLog-")) {
                // fileIdLog 消息不记录
            } else if (_msg.startsWith("multi_black-")) {
                multi_black = multi_black + _msg.replace("multi_black-", "");
            } else if (_msg.startsWith("hook_java-")) {
                hook_java = hook_java + _msg.replace("hook_java-", "");
            } else if (_msg.startsWith("hook_native-")) {
                hook_native = hook_native + _msg.replace("hook_native-", "");
            }

            // These checks run independently of the chain above; the first two replace old_value
            // and multi_black outright, while the next two append to hook_java and hook_native
            // before echoing them.
            if (_msg.startsWith("get_hook_detect_info")) {
                old_value = _msg.replace("get_hook_detect_info", "");
                addMsg(old_value);
            }
            if (_msg.startsWith("get_new_hook_detect_info")) {
                multi_black = _msg.replace("get_new_hook_detect_info", "");
                addMsg("hook_info" + multi_black);
            }
            if (_msg.startsWith("get_new_multi_info")) {
                hook_java = hook_java + _msg;
                addMsg(hook_java);
            }
            if (_msg.startsWith("get_debug_info")) {
                hook_native = hook_native + _msg.replace("get_debug_info", "");
                addMsg(hook_native);
            }
            if (_msg.startsWith("is root")) {
                addMsg(_msg);
            }
        } catch (Throwable e) {
        }
    }

    public interface DebugCallback {
        void onDebugInfo(Map<String, Object> info);
    }

    /**
     * Receives the map from sendToServer; if it is still null at the first send, neverSend is
     * cleared anyway and the map is never delivered.
     */
    public static DebugCallback iDebugCallback = null;

    public static void sendToServer(String _dfp, boolean isOldValue) {
        try {
            HashMap<String, Object> debugInfo = new HashMap<>();
            // BRAND is a String, so adding the char yields the brand and model joined by a hyphen.
            debugInfo.put("brand", Build.BRAND + '-' + Build.MODEL);
            debugInfo.put("release_version", Build.VERSION.RELEASE);
            debugInfo.put("dfp", _dfp);
            debugInfo.put("old_result", isOldValue ? "1" : "0");
            debugInfo.put("emulatorutil", "0");
            debugInfo.put("old_value", old_value);
            debugInfo.put("new_value", new_value);
            // new_result is an Integer, 1 once new_value holds more than two characters and 0
            // otherwise, while old_result is the String "1" or "0".
            debugInfo.put("new_result", new_value.length() > 2 ? 1 : 0);
            debugInfo.put("hook_java", hook_java);
            debugInfo.put("hook_native", hook_native);
            debugInfo.put("multi_black", multi_black);
            debugInfo.put("multi_file_open", multi_file_open);

            if (neverSend) {
                neverSend = false;
                if (iDebugCallback != null) {
                    iDebugCallback.onDebugInfo(debugInfo);
                }
            }
        } catch (Throwable e) {
        }
    }
}
