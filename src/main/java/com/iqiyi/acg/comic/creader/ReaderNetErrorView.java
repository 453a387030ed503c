/*
 * A relative layout that shows the reader's network error layout. Its reload text can be shown or
 * hidden, and given a click handler, through setReload. Each constructor stores the context and
 * then inflates the layout.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;

public class ReaderNetErrorView extends RelativeLayout {
    private Context context;
    private TextView reloadView;

    public ReaderNetErrorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ReaderNetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ReaderNetErrorView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Depends on the context field, which each constructor sets before calling this.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.reader_error_network, this, true);
        reloadView = ((TextView)findViewById(R.id.reader_error_network_tv_reload));
    }

    public void setReload(boolean isReload, @Nullable View.OnClickListener onReload){

        if(isReload){
            reloadView.setVisibility(VISIBLE);
        }else{
            reloadView.setVisibility(GONE);
        }
        // The listener is set whatever isReload is, so a hidden reload view keeps its handler.
        // Passing null clears it.
        reloadView.setOnClickListener(onReload);
    }
}
