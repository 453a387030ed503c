package com.iqiyi.acg.comic.creader.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.R;

/**
 * Full-size overlay that holds one guide layout at a time and starts hidden over a tinted
 * background. Both show methods clear listeners from the current children, remove them, and
 * inflate the given layout into this view. They then set a listener on the view itself that
 * reports onGuideDismissed(true), hides the view and removes its children. They differ only in
 * order: showGuideDeferred calls onGuideShown before becoming visible and showGuide calls it
 * after. dismissGuide does the same cleanup without calling back.
 */
public class ReaderGuideView extends FrameLayout {
    private static final String TAG = "Reader/" + ReaderGuideView.class.getSimpleName();

    public ReaderGuideView(Context context) {
        this(context, null);
    }

    public ReaderGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(getResources().getColor(R.color.bg_reader_guide_view));
        setVisibility(GONE);
        // Any exception from switching to a software layer is printed and ignored, and the view
        // keeps its default layer type.
        try {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showGuideDeferred(final GuideCallback mCallback, int layoutId) {
        clearClickListeners(this);
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is captured when the guide is shown, so a null callback fails at
                // onGuideShown and would fail again on a tap.
                mCallback.onGuideDismissed(true);
                ReaderGuideView.this.setVisibility(GONE);
                ReaderGuideView.this.removeAllViews();
            }
        });
        mCallback.onGuideShown();
        setVisibility(VISIBLE);
    }

    public void showGuide(final GuideCallback mCallback, int layoutId) {
        clearClickListeners(this);
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onGuideDismissed(true);
                ReaderGuideView.this.setVisibility(GONE);
                ReaderGuideView.this.removeAllViews();
            }
        });
        setVisibility(VISIBLE);
        mCallback.onGuideShown();
    }

    public void dismissGuide() {
        clearClickListeners(this);
        removeAllViews();
        // This call is needed because clearClickListeners skips this view whenever it still has
        // children, so the tap-to-dismiss listener would otherwise survive.
        setOnClickListener(null);
        setVisibility(GONE);
    }

    /**
     * Only leaves lose their listeners: a ViewGroup with children is walked but not cleared
     * itself, while an empty one is cleared. For example, this view holding one layout with two
     * TextViews clears only the two TextViews.
     */
    private void clearClickListeners(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    clearClickListeners(viewGroup.getChildAt(i));
                }
            } else {
                view.setOnClickListener(null);
            }
        } else {
            view.setOnClickListener(null);
        }
    }

}
