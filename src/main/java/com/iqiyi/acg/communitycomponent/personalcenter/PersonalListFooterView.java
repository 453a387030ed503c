/*
 * A load-more footer for a RecyclerView list that switches between a loading state, with an
 * animated icon and text, and a no-more state. It inflates its layout into itself during
 * construction and starts in the loading state; afterwards, setLoading is the only way to change
 * state.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;

public class PersonalListFooterView extends FrameLayout {

    private TextView loadMoreText;
    private ImageView loadingIcon;
    private TextView noMoreText;
    boolean loading = false;

    public PersonalListFooterView(@NonNull Context context) {
        this(context,null);
    }

    public PersonalListFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PersonalListFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // RecyclerView.LayoutParams let the footer be added directly as a list item that spans the
        // full width.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        LayoutInflater.from(getContext()).inflate(R.layout.common_load_more_footer,this);
        loadMoreText = (TextView) findViewById(R.id.tv_more);
        loadingIcon = (ImageView) findViewById(R.id.im_load);
        noMoreText = (TextView) findViewById(R.id.tv_nomore);
        // Because loading starts false, this call passes the unchanged-state check, shows the
        // loading views and starts the animation.
        setLoading(true);
    }

    public void setLoading(boolean status){
        // Calls that repeat the current state do nothing. The icon's background must be an
        // AnimationDrawable for the casts below.
        if (status == loading) return ;
        if (status){
            loadingIcon.setVisibility(VISIBLE);
            loadMoreText.setVisibility(VISIBLE);
            noMoreText.setVisibility(GONE);
            ((AnimationDrawable)loadingIcon.getBackground()).start();
        }else {
            loadingIcon.setVisibility(GONE);
            loadMoreText.setVisibility(GONE);
            noMoreText.setVisibility(VISIBLE);
            ((AnimationDrawable)loadingIcon.getBackground()).stop();
        }

        loading = status;
    }
}
