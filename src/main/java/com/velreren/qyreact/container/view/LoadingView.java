/*
 * Loading placeholder: the constructor inflates a layout into this frame and keeps its circular
 * spinner, whose visibility the show and hide methods toggle, while progress updates write a hint
 * text.
 */
package com.velreren.qyreact.container.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.qyreact.R;
import org.velreren.basecore.widget.CircleLoadingView;

public class LoadingView extends FrameLayout implements ILoadingView{

    TextView mHint;
    CircleLoadingView mCircleLoadingView;

    public LoadingView(Context context) {
        super(context);
        inflate(context, R.layout.main_loading_view, this);
        mCircleLoadingView = (CircleLoadingView)findViewById(R.id.lab_footer_circle_loading);
    }

    public void hideAnimation() {
        if(mCircleLoadingView != null){
            mCircleLoadingView.setVisibility(GONE);
        }
    }

    @Override
    public void onBundleProgressUpdate(String progress) {
        // The hint view is looked up on the first progress update and cached for later ones.
        if(mHint == null){
            mHint = (TextView)findViewById(R.id.loading_hint);
        }
        // The progress string is appended as given, so "42" yields the loading_progress text
        // followed by "42%".
        String hint = getResources().getString(R.string.loading_progress) + progress + "%";
        mHint.setText(hint);
    }

    public void showAnimation(){
        if(mCircleLoadingView != null){
            mCircleLoadingView.setVisibility(VISIBLE);
        }
    }
}
