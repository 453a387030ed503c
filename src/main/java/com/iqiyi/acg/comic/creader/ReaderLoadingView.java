/*
 * A relative layout that inflates the reader loading layout into itself. Every constructor goes
 * through the three-argument one, so the layout is inflated exactly once however the view is
 * created.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.acg.comic.R;

public class ReaderLoadingView extends RelativeLayout {

    public ReaderLoadingView(Context context) {
        this(context, null);
    }

    public ReaderLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_loading, this, true);
    }

    public void setProgress(String progress, int color) {
    }
}
