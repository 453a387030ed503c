/*
 * A single outbound-link row of a long feed. It is visible only when its bean carries a non-empty
 * outLink. A tap notifies the hosting Context when it implements AlbumFeedCallback, then opens the
 * link in a web view through a MarchManager request.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;

public class LongFeedDetailOutLinkItemView extends FrameLayout {
    private View rootView;
    private Context context;

    private TextView linkView;

    private LongFeedOutLinkItemBean bean;

    public LongFeedDetailOutLinkItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailOutLinkItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailOutLinkItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeeddetail_out_link_item, this);
        initViews();
    }

    void initViews() {
        linkView = rootView.findViewById(R.id.out_link);

        linkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the bean check, so the host is notified even when no
                // bean has been bound.
                if (context != null && context instanceof AlbumFeedCallback) {
                    ((AlbumFeedCallback)context).onViewOriginalClick();
                }

                if (bean == null) {
                    return;
                }
                Bundle params = new Bundle();
                params.putString("WEB_URL", bean.outLink);
                // The request targets AcgAppComponent's GOTO_WEB_VIEW action, with the link passed
                // under the WEB_URL key in the bundle added just after.
                MarchManager.RequestBuilder c1 = MarchManager.createRequest("AcgAppComponent", context, "GOTO_WEB_VIEW");
                c1.putAll(params);
                c1.build().run();
            }
        });
    }

    /**
     * The position argument is not read. A null bean or an empty outLink hides the row, so the
     * click handler is only reachable while a link is present.
     */
    public void setData(int position, LongFeedOutLinkItemBean bean) {
        this.bean = bean;
        setVisibility(this.bean == null || TextUtils.isEmpty(this.bean.outLink) ? GONE : VISIBLE);
    }
}
