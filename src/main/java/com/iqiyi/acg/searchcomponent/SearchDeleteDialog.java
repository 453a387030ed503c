/*
 * Shows a confirmation dialog as soon as it is constructed, swapping the AlertDialog's window
 * content for a custom layout 285dp wide and binding its message, negative and positive text
 * views. Callers then fill in texts and click listeners through the setters and close it with
 * dismiss. Theme, layout, animation and view lookup are package-private methods the constructor
 * calls, so a subclass in this package can replace any of them.
 */
package com.iqiyi.acg.searchcomponent;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class SearchDeleteDialog {
    AlertDialog dialog;
    private TextView positiveView;
    private TextView messageView;
    private TextView negativeView;

    public SearchDeleteDialog(Context context){
        dialog = new AlertDialog.Builder(context, getDialogTheme()).create();
        // show() must come before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(getLayoutResId());
        window.setWindowAnimations(getAnimationStyle());
        //设置弹出框宽度
        window.setLayout(ScreenUtils2.dp2px(context, 285.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews(window);
    }

    int getDialogTheme(){
        return 1;
    }

    int getLayoutResId() {
        return R.layout.del_dialog_default;
    }

    int getAnimationStyle(){
        return R.style.del_dialog_anim;
    }

    /**
     * Runs after the custom layout is in place, so the ids resolve inside it; the setters below
     * depend on these fields being set here.
     */
    void bindViews(Window window){
        messageView = window.findViewById(R.id.del_dialog_tv_message);
        negativeView = window.findViewById(R.id.del_dialog_tv_negative);
        positiveView = window.findViewById(R.id.del_dialog_tv_positive);
    }

    public void setPositiveButton(String s, View.OnClickListener listener){
        positiveView.setText(s);
        positiveView.setOnClickListener(listener);
    }

    public void setMessage(String s) {
        messageView.setText(s);
    }

    public void setNegativeButton(String s, View.OnClickListener listener){
        negativeView.setText(s);
        negativeView.setOnClickListener(listener);
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
