/*
 * Wraps an AlertDialog that a subclass fills with its own layout. The constructor creates and
 * shows the dialog at once, then sets the window content, the animation and a 300 dp width before
 * handing the window to configureWindow. Later calls reach the same dialog through show, dismiss
 * and setCancelable.
 */
package com.iqiyi.acg.basewidget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.iqiyi.acg.publicresources.R;

public abstract class BaseDialog {
    AlertDialog dialog;

    public BaseDialog(Context context) {
          this.dialog = new AlertDialog.Builder(context, getThemeStyle()).create();
          // The dialog is shown before the content is set, so the layout set below replaces what
          // AlertDialog installs on its first show. getLayoutId and configureWindow run inside
          // this constructor, before a subclass's own field initializers.
          this.dialog.show();

          Window window = dialog.getWindow();
          window.setContentView(getLayoutId());
          window.setWindowAnimations(getAnimStyle());

          int width = DensityUtil.dpToPx(context, 300);
          window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

          configureWindow(window);
    }

    /**
     * 设置 Dialog 的 Window
     */
    public abstract void configureWindow(Window window);

    /**
     * 获取 Window 的布局的 ID
     */
    public abstract int getLayoutId();

    public void dismiss() {
        this.dialog.dismiss();
    }

    int getAnimStyle() {
        return R.style.cartoon_dialog_anim;
    }

    public int getThemeStyle() {
        return AlertDialog.THEME_TRADITIONAL;
    }

    public void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }
}
