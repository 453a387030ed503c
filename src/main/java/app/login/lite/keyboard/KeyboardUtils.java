/*
 * Soft-keyboard and window-geometry helpers for the lite login screens. They show and hide the
 * keyboard, read status-bar and navigation-bar sizes and window flags, and track the keyboard
 * height through a global-layout listener. addKeyboardListener attaches a KeyboardListener to the
 * content view, or to the decor view if there is none. On each layout change, that listener turns
 * the visible frame height into a keyboard height using the bar helpers. It stores new heights in
 * a static cache and in shared preferences, then reports them to a KeyboardCallback.
 * getKeyboardHeight reads the same cache, and the returned listener must be passed to
 * removeKeyboardListener.
 */
package app.login.lite.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iqiyi.psdk.base.logging.PassportLog;

import org.velreren.basecore.utils.SharedPreferencesFactory;

@SuppressWarnings({"deprecation", "unused"})
public final class KeyboardUtils {

    // onKeyboardHeightChanged receives positive heights only. onKeyboardShowing fires only on
    // transitions. onGlobalLayout fires on every layout where the visible frame moved.
    public interface KeyboardCallback {
        void onKeyboardHeightChanged(int keyboardHeight);

        void onKeyboardShowing(boolean showing);

        void onGlobalLayout(boolean showing, Rect rect, View view);
    }

    /**
     * 显示键盘
     *
     * @param editText 输入框
     */
    public static void showKeyboard(View editText) {
        if (editText == null) {
            return;
        }
        // Focus is requested first because the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(editText, 0);
    }

    /**
     * 获取底部导航栏是否存在
     *
     * @param activity activity
     * @return true: 底部导航栏存在 false: 底部导航栏隐藏
     */
    public static boolean hasSoftNavigationBar(Activity activity) {
        boolean hasPermanentMenuKey;
        boolean hasBackKey;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                // From API 17 on, any difference between the real display height and the app's
                // usable height is taken to mean a bar occupies the screen. Only the vertical size
                // is compared.
                return realSize.y != size.y;
            } else {
                ViewConfiguration viewConfiguration = ViewConfiguration.get(activity);
                hasPermanentMenuKey = viewConfiguration.hasPermanentMenuKey();
                hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                // On older versions, a device with neither a permanent menu key nor a hardware
                // back key is assumed to use a soft bar.
                return !hasPermanentMenuKey && !hasBackKey;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取Content的布局是否是fitsSystemWindows
     *
     * @param activity activity
     * @return Content的布局是否是fitsSystemWindows
     */
    public static boolean isContentFitsWindow(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        View content = activity.findViewById(android.R.id.content);
        boolean isFitsWindow = false;
        if (content instanceof ViewGroup) {
            // Only the first child of the content frame, the activity's own root layout, is
            // checked.
            View target = ((ViewGroup) content).getChildAt(0);
            if (target != null) {
                isFitsWindow = target.getFitsSystemWindows();
            }
        }
        return isFitsWindow;
    }

    /**
     * 获取窗口是否是全屏
     *
     * @param activity activity
     * @return true: 是 false: 否
     */
    public static boolean isFullScreen(@NonNull Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        int flag = params.flags;
        return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * 获取底部导航栏是否透明
     *
     * @param activity activity
     * @return true: 是 false: 否
     */
    public static boolean isTranslucentNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (window == null) {
            return false;
        }
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /**
     * 判断状态栏是否透明
     *
     * @param activity activity
     * @return true: 是 false: 否
     */
    public static boolean isTranslucentStatusBar(@NonNull Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (window == null) {
            return false;
        }
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    // Unlike hideKeyboard, this takes the input method manager from the given context rather than
    // from the view.
    public static void hideKeyboardFor(Context context, EditText editText) {
        if (context == null) {
            return;
        }
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     *
     * @param view -
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Process-wide cache shared by every listener and getKeyboardHeight. A value of 0 means
    // nothing has been loaded or measured yet.
    private static int keyboardHeight = 0;

    // Returns true only when a new, non-negative height was stored in both the cache and
    // preferences. An unchanged height returns false and skips the write.
    private static boolean saveKeyboardHeight(Context context, int height) {
        if (keyboardHeight == height) {
            return false;
        }

        if (height < 0) {
            return false;
        }

        keyboardHeight = height;

        PassportLog.logFormatted("PBKeyboardUtils", "save keyboard: ", height);
        SharedPreferencesFactory.set(context, "sp_keyboard_height", height);
        return true;
    }

    public static int getKeyboardHeight(Context context) {
        // A stored height of 0 is indistinguishable from the unloaded state, so preferences are
        // read again on each call until a non-zero height exists.
        if (keyboardHeight == 0) {
            keyboardHeight = SharedPreferencesFactory.get(context, "sp_keyboard_height", 0);
        }
        return keyboardHeight;
    }

    /**
     * 计算出状态栏高度
     *
     * @param activity -
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusHeight = 0;
        // The platform's own status_bar_height dimension is preferred when it exists.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusHeight = activity.getResources().getDimensionPixelSize(resId);
        }

        if (statusHeight <= 0) {
            Rect frame = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            int top = frame.top;
            // Fallback: the content view's top minus the visible frame's top gives the space the
            // status bar takes.
            statusHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop() - top;
        }

        return statusHeight;
    }

    // The returned listener is the handle that removeKeyboardListener needs. Both methods resolve
    // the root view the same way, so removal targets the same view tree observer.
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, KeyboardCallback callback) {
        View rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            rootView = activity.getWindow().getDecorView();
        }
        KeyboardListener keyboardListener = new KeyboardListener(activity, rootView, callback);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        return keyboardListener;
    }

    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener keyboardListener) {
        if (keyboardListener == null) {
            return;
        }
        View rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            rootView = activity.getWindow().getDecorView();
        }
        // The removal method was renamed in API 16, so older versions use the previous name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(keyboardListener);
        } else {
            rootView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(keyboardListener);
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 when no soft bar is detected, so callers can subtract the result
        // unconditionally.
        if (!hasSoftNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    // Holds per-screen state. The showing flag and heightNotified make callbacks fire on changes
    // rather than on every layout.
    private static class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private Rect visibleFrame;
        private Activity activity;
        private boolean showing;
        private boolean heightNotified = false;
        private final KeyboardCallback callback;
        private final View contentView;
        /**
         * Once cleared, it never becomes true again for this listener, so later measurements keep
         * leaving out the status bar.
         */
        private boolean useStatusBarOffset = true;

        KeyboardListener(Activity activity, View content, KeyboardCallback callback) {
            visibleFrame = new Rect();
            this.activity = activity;
            if (content == null) {
                content = this.activity.getWindow()
                        .getDecorView();
            }
            this.contentView = content;
            // The status bar height is measured once, when the listener is built.
            this.statusBarHeight = getStatusBarHeight(this.activity);
            this.callback = callback;
        }

        /**
         * Both start at 0, so the first layout with a non-empty frame always triggers a
         * measurement.
         */
        private int lastTop;
        private int lastBottom;
        private final int statusBarHeight;

        private void updateKeyboardHeight(int displayHeight) {
            int viewHeight = contentView.getHeight();
            boolean isFullScreen = isFullScreen(activity);
            if ((isTranslucentStatusBar(activity) && !isFullScreen && viewHeight == displayHeight) || isFullScreen) {
                // With a full-screen window, or a translucent status bar where the content view is
                // as tall as the visible frame, the status bar is not part of the gap and is no
                // longer subtracted.
                useStatusBarOffset = false;
            }

            // For example, a content view of 1800, a status bar of 60 and a visible frame of 1000
            // give 1800 - 60 - 1000 = 740. A frame of 1740 gives 0.
            int keyboard = viewHeight - (useStatusBarOffset ? statusBarHeight : 0) - displayHeight;
            int navigationBarHeight = getNavigationBarHeight(activity);
            if (hasSoftNavigationBar(activity)) {
                boolean isTranslucentNavigationBar = isTranslucentNavigationBar(activity);
                // With a translucent navigation bar that the content does not fit around, the
                // frame already excludes the bar, so its height is added back.
                if (!isContentFitsWindow(activity) && isTranslucentNavigationBar) {
                    keyboard += navigationBarHeight;
                }
            }
            // A gap no taller than the navigation bar, or one equal in size to the status bar,
            // counts as no keyboard. For example, a frame of 1800 in the case above gives -60,
            // whose absolute value matches the status bar, so the keyboard is treated as hidden.
            if (keyboard > navigationBarHeight && Math.abs(keyboard) != statusBarHeight) {
                PassportLog.logFormatted("KeyboardStatusListener", "display height: ", displayHeight, " keyboard: ", keyboard);

                // The height is reported when it changed or on this listener's first detection.
                // heightNotified is only set once a callback actually received it.
                if (saveKeyboardHeight(activity, keyboard) || !heightNotified) {
                    if (callback != null) {
                        callback.onKeyboardHeightChanged(keyboard);
                        heightNotified = true;
                    }
                }
                if (null != callback && !showing) {
                    callback.onKeyboardShowing(true);
                }
                showing = true;
            } else {
                if (null != callback && showing) {
                    callback.onKeyboardShowing(false);
                }
                showing = false;
            }
            if (null != callback) {
                callback.onGlobalLayout(showing, visibleFrame, contentView);
            }
        }

        @Override
        public void onGlobalLayout() {
            contentView.getWindowVisibleDisplayFrame(visibleFrame);
            // Layout passes that leave the visible frame's top and bottom unchanged are ignored,
            // which avoids repeated work on unrelated layouts.
            if (visibleFrame.bottom == lastBottom && visibleFrame.top == lastTop) {
                PassportLog.logDebug("KeyboardStatusListener", "no change");
                return;
            }

            // The assignments record the new top and bottom before the height is computed, so the
            // next pass compares against this frame.
            updateKeyboardHeight((lastBottom = visibleFrame.bottom) - (lastTop = visibleFrame.top));
        }
    }
}
