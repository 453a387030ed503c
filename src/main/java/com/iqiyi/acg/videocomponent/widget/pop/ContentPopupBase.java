/*
 * Splits the BasePopup lifecycle into two abstract steps for subclasses: onViewCreated passes the
 * created content view to onCreateContent, and onShow runs the superclass show handling first,
 * then onInitContent.
 */
package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.view.View;

/**
 * 把一个View显示在Popup中的Popup基类
 */
public abstract class ContentPopupBase extends BasePopup {

    protected ContentPopupBase(Context context) {
        super(context);
    }

    /**
     * 初始化这个popup的内容View
     * @param contentView 已创建的内容View
     */
    protected abstract void onCreateContent(View contentView);

    /**
     * 对内容的初始化，在onShow时调用
     */
    protected abstract void onInitContent();

    @Override
    protected void onViewCreated(View contentView) {
        onCreateContent(contentView);
    }

    @Override
    protected void onShow() {
        super.onShow();
        onInitContent();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }
}
