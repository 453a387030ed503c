package com.iqiyi.commonwidget.brief;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A brief introduction (a topic's or a video's): folded to a few lines, a tap unfolds it and a
 * second tap folds it again; the listener hears each tap with the state it leads to.
 */
public class BriefIntroductionView extends TextView implements View.OnClickListener {

    /** Told of a tap on the brief: true when it unfolds, false when it folds. */
    public interface OnBriefClickListener {
        void onBriefClick(boolean isExpand);
    }

    private static final int FOLDED_LINES = 2;

    private boolean expanded;
    private OnBriefClickListener onBriefClickListener;

    public BriefIntroductionView(Context context) {
        this(context, null);
    }

    public BriefIntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(this);
    }

    public void setOnBriefClickListener(OnBriefClickListener listener) {
        onBriefClickListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        if (onBriefClickListener != null) {
            onBriefClickListener.onBriefClick(expanded);
        }
    }
}
