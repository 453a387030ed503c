/*
 * Shares content by placing a launcher shortcut. checkArgs copies the name, image URL and intent
 * data from the bean's shortcut bundle into fields, and doShare relies on them. doShare builds an
 * icon, either a remote image merged with a logo or the bean's default drawable, and installs the
 * shortcut. 800 ms later, on the main thread, it starts ShortcutCreateTask to check whether the
 * shortcut was pinned. Icon building and the pin check run on the share thread. The helper classes
 * call back into this instance's package-private fields and methods.
 */
package com.velreren.share.model.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.dialog.AuthorityTipDialog;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ShortcutShare extends SharePlatform {

    /**
     * Static and bound to the main looper, so the delayed pin check is posted to the UI thread
     * whichever thread installed the shortcut.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    String shortcutName;
    String shortcutIntentData;
    private String shortcutImgUrl;
    /**
     * Set true by checkArgs only when intent data is non-empty; no method here sets it back to
     * false.
     */
    private boolean hasShortcutData = false;

    /**
     * Runs on the share thread. On API 21 and above it uses the getDrawable overload with a null
     * theme, below that the one-argument form, then installs the shortcut with the resulting
     * bitmap.
     */
    final void loadDefaultIcon(final Context context, final ShareBean bean) {
        ShareBizHelper.runInShareThread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                Bitmap icon;
                if (Build.VERSION.SDK_INT >= 21) {
                    icon = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getDfPicId(), null));
                } else {
                    icon = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getDfPicId()));
                }
                addShortcutWithIcon(context, shortcutIntentData, shortcutName, icon);
            }
        });
    }

    /**
     * A null or empty image URL skips the network load and goes straight to the default drawable;
     * otherwise the listener chooses between the composed and the default icon.
     */
    private void loadIconThenShare(Context context, ShareBean bean) {
        if (!TextUtils.isEmpty(shortcutImgUrl)) {
            ImageLoader.getBitmapRawData(context, shortcutImgUrl, true, new ShortcutImageListener(this, context, bean));
        } else {
            loadDefaultIcon(context, bean);
        }
    }

    /**
     * The context must be an Activity, since it is cast for the delayed pin check. The bitmap is
     * re-encoded through compressToJpegLimit with limit 300 and decoded again, so the installed
     * icon is the compressed copy.
     */
    final void addShortcutWithIcon(Context context, String url, String title, Bitmap bitmap) {
        final byte[] compressToJpegLimit = ShareUtils.compressToJpegLimit(bitmap, 300);
        Bitmap compressedIcon = BitmapFactory.decodeByteArray(compressToJpegLimit, 0, compressToJpegLimit.length);
        installShortcut(context, url, title, compressedIcon);
        addShortcutDelayed((Activity) context);
    }


    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugWrapper.log("ShareShortcut----->", "enter share");
        // Without intent data there is nothing to launch, so the share ends at once; the toast
        // appears only when DebugWrapper reports debug mode.
        if (hasShortcutData) {
            loadIconThenShare(context, bean);
        } else {
            finishShare();
            if (DebugWrapper.isDebug()) {
                ToastWrapper.showToast(QyContext.getAppContext(), "");
            }
            DebugWrapper.log("ShareShortcut----->", "some args is not suitable");
        }
    }

    /**
     * Used after a failed pin check. If the preference flag is already set or the activity is no
     * longer alive, it finishes the share; the dialog path does not call finishShare here.
     */
    final void showAuthorityDialogIfNeeded(Activity activity) {
        boolean isShow = SharedPreferencesFactory.get(activity, "has_show_authority_dialog", false);
        if (isShow) {
            finishShare();
            return;
        }
        if (!ShareUtils.isActivityAlive(activity)) {
            finishShare();
            DebugWrapper.log("ShareShortcut----->", "current activity is not exist, so return");
            return;
        }
        AuthorityTipDialog authorityTipDialog = new AuthorityTipDialog(activity, R.style.ShareDebugDialogStyle);
        authorityTipDialog.show();
        ShareDeliver.deliverClickPingbackParams("", "desktop_authority", "", "21", "");
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        // Always returns true, so a missing bundle or missing intent data is not rejected here;
        // doShare handles that case through hasShortcutData.
        Bundle bundle = bean.getShortcutBundle();
        if (bundle != null) {
            shortcutName = bundle.getString("shortcut_name");
            shortcutImgUrl = bundle.getString("shortcut_img_url");
            shortcutIntentData = bundle.getString("shortcut_intent_data");
            // The name falls back from the bundle value to the bean title, then to the
            // default-name string resource.
            shortcutName = TextUtils.isEmpty(shortcutName) ? bean.getTitle() : shortcutName;
            shortcutName = TextUtils.isEmpty(shortcutName) ? context.getString(R.string.share_shortcut_default_name) : shortcutName;
            if (!TextUtils.isEmpty(shortcutIntentData)) {
                hasShortcutData = true;
            } else {
                DebugWrapper.log("ShareShortcut----->", "intentData is null");
            }
        } else {
            DebugWrapper.log("ShareShortcut----->", "shortcut bundle is null");
        }
        return true;
    }

    /**
     * LayerDrawable draws index 0 first and index 1 over it, so bottomSrcBitmap is painted above
     * topSrcBitmap whatever the parameter names suggest.
     */
    final Bitmap mergeIcons(Context context, Bitmap topSrcBitmap, Bitmap bottomSrcBitmap) {
        Drawable topDrawable = new BitmapDrawable(context.getResources(), topSrcBitmap);
        Drawable bottomDrawable = new BitmapDrawable(context.getResources(), bottomSrcBitmap);
        Drawable[] array = new Drawable[2];
        array[0] = topDrawable;
        array[1] = bottomDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(array);
        return drawableToBitmap(layerDrawable);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // -1 is PixelFormat.OPAQUE, so only opaque drawables get RGB_565; anything with
        // transparency keeps its alpha in ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != -1 ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // createBitmap needs width and height above zero, so a drawable that reports no intrinsic
        // size (-1) cannot be converted here.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    final void finishShare() {
        ShareBizHelper.finishShare();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void installShortcut(Context context, String url, String title, Bitmap bitmap) {
        // From API 26 a ShortcutManager pin request is used; earlier versions send the launcher
        // install broadcast instead.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);

            ShortcutManager scm = context.getSystemService(ShortcutManager.class);
            if (scm != null && scm.isRequestPinShortcutSupported()) {
                // The title doubles as the shortcut id, so requests with the same title share one
                // id; the intent carries an action because ShortcutInfo requires one.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, title)
                        .setIcon(Icon.createWithBitmap(bitmap))
                        .setShortLabel(title)
                        .setIntent(intent)
                        .build();
                // This only asks the launcher; whether the shortcut was really pinned is checked
                // later by ShortcutCreateTask.
                scm.requestPinShortcut(shortcutInfo, null);
            } else {
                DebugWrapper.log("ShareShortcut----->", "scm is null or isRequestPinShortcutSupported return false");
            }
        } else {
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // duplicate=false asks the launcher not to add a second shortcut with the same name.
            addShortcutIntent.putExtra("duplicate", false);

            Intent viewIntent = new Intent();
            viewIntent.setData(Uri.parse(url));
            viewIntent.setAction(Intent.ACTION_VIEW);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, viewIntent);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            context.sendBroadcast(addShortcutIntent);
        }
    }

    // Checks the result of the shortcut request after a short delay on the main thread.
    private void addShortcutDelayed(Activity activity) {
        // The weak reference lets the activity be collected during the 800 ms wait; if it is, the
        // check is skipped and this path does not finish the share.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityRef.get() != null) {
                    // shortcutName is read from the field when the runnable fires, not when it was
                    // posted.
                    createShortcutAsync(activityRef.get(), shortcutName);
                }
            }
        }, 800);
    }

    private void createShortcutAsync(Activity activity, String shortcutName) {
        // Moves the pin check off the main thread onto the share thread.
        ShareBizHelper.runInShareThread(new ShortcutCreateTask(this, activity, shortcutName));
    }
}
