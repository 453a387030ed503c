/*
 * Follow button built as a FrameLayout that inflates its own layout and switches its background
 * and label visibility by a numeric state.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;

public class FollowListItemActionButton extends FrameLayout {

    private TextView label;


    public FollowListItemActionButton(@NonNull Context context) {
        super(context);
        initView();
    }

    public FollowListItemActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FollowListItemActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so label is set before setState can run; the layout is
     * inflated with this view as its parent.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.follow_list_item_action_button, this);
        label = findViewById(R.id.btn_text);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 1 shows the not-followed background and 2 the followed background. 3 hides the label and
     * keeps whatever background is current, which serves as the waiting look. Other values change
     * nothing.
     */
    public void setState(int state){
        if(state == 1){
            setBackground(getResources().getDrawable(R.drawable.follow_normal_public));
            label.setVisibility(VISIBLE);
        }else if(state == 2){
            setBackground(getResources().getDrawable(R.drawable.follow_pressed_public));
            label.setVisibility(VISIBLE);
        }else if(state == 3){
            label.setVisibility(INVISIBLE);
        }
    }

}
