/*
 * Shows the time left until an end time, either as a day count or as hours:minutes:seconds, and
 * switches to a title once that time has passed. update recomputes the text and visibility of ten
 * child TextViews and returns how long to wait before the next refresh. A TimeHandler on the main
 * looper calls it again after that delay for as long as the result is positive. The handler is
 * started on attach or by setEndTime, and removed on detach or by stopCountdown.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

import java.lang.ref.WeakReference;

/**
 * Description: 倒数计时控件
 */
public class CountdownView extends LinearLayout {

    /**
     * The ten children are created in the constructor but added only here, so they appear when the
     * view is inflated from layout XML. The add order is their order in the layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        addView(title);
        addView(subtitle);
        addView(countdownDay);
        addView(countdownDayUnit);
        addView(countdownHour);
        addView(countdownHourUnit);
        addView(countdownMin);
        addView(countdownMinUnit);
        addView(countdownSecond);
        addView(countdownSecondUnit);
    }

    private TextView title;
    private TextView subtitle;
    private TextView countdownDay;
    private TextView countdownDayUnit;
    private TextView countdownHour;
    private TextView countdownHourUnit;
    private TextView countdownMin;
    private TextView countdownMinUnit;
    private TextView countdownSecond;
    private TextView countdownSecondUnit;

    private TimeHandler mTimeHandler;
    /**
     * End time in epoch milliseconds, compared with System.currentTimeMillis. The value -1 means
     * none, and update shows it as ended.
     */
    private long countdown = -1L;

    /**
     * Initial texts for the title, subtitle and unit labels; setEndTime replaces mainTitle.
     */
    private String mainTitle = "已结束";
    private String subTitleStr = "距结束";
    private String dayUnit = "天";
    private String hourUnit = ":";
    private String minUnit = ":";
    private String secondUnit = "";

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        title = makeCommonView(context, attrs, defStyleAttr, mainTitle);
        subtitle = makeCommonView(context, attrs, defStyleAttr, subTitleStr);
        countdownDayUnit = makeCommonView(context, attrs, defStyleAttr, dayUnit);
        countdownHourUnit = makeCommonView(context, attrs, defStyleAttr, hourUnit);
        countdownMinUnit = makeCommonView(context, attrs, defStyleAttr, minUnit);
        countdownSecondUnit = makeCommonView(context, attrs, defStyleAttr, secondUnit);
        countdownDay = makeTimeView(context, attrs, defStyleAttr);
        countdownHour = makeTimeView(context, attrs, defStyleAttr);
        countdownMin = makeTimeView(context, attrs, defStyleAttr);
        countdownSecond = makeTimeView(context, attrs, defStyleAttr);
    }

    /**
     * Label style shared by the title, subtitle and units: grey 10sp text at full height with a
     * 5px right margin.
     */
    private TextView makeCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String text) {
        LayoutParams params = generateDefaultLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.rightMargin = 5;

        TextView view= new TextView(context);
        view.setLayoutParams(params);
        view.setText(text);
        view.setTextColor(Color.parseColor("#949494"));
        view.setTextSize(10);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Square digit cell sized by the px_18dp dimension, with a background and green text; it
     * starts as 00.
     */
    private TextView makeTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutParams params = generateDefaultLayoutParams();
        params.height = params.width = (int) context.getResources().getDimension(R.dimen.px_18dp);
        params.rightMargin = 5;

        TextView view = new TextView(context);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.hot_recommend_top_count_down_bg);
        view.setText("00");
        view.setTextColor(Color.parseColor("#1CDD74"));
        view.setTextSize(10);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Returns the delay in ms before the next refresh. Once the end time has passed it returns the
     * negative remainder instead, which stops the handler.
     */
    private long update() {
        long now = System.currentTimeMillis();
        long youred = countdown - now;
        if (youred < 0) {
            title.setVisibility(VISIBLE);
            subtitle.setVisibility(GONE);
            countdownDay.setVisibility(GONE);
            countdownDayUnit.setVisibility(GONE);
            countdownHour.setVisibility(GONE);
            countdownHourUnit.setVisibility(GONE);
            countdownMin.setVisibility(GONE);
            countdownMinUnit.setVisibility(GONE);
            countdownSecond.setVisibility(GONE);
            countdownSecondUnit.setVisibility(GONE);
            return youred;
        }
        // Hours are a total, not hours within a day, but the hour cell is shown only when days is
        // 0, so it stays below 24. For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 -
        // 3600 - 120 = 5 s, shown as 01:02:05.
        long draysOfyour = youred / (1000 * 60 * 60 * 24);
        long hoursOfyour = youred / (1000 * 60 * 60);
        long minutesOfyour = youred / (1000 * 60) - hoursOfyour * 60;
        long secondsOfyour = youred / 1000 - hoursOfyour * 60 * 60 - minutesOfyour * 60;
        title.setVisibility(GONE);
        subtitle.setVisibility(VISIBLE);

        if (draysOfyour > 0) {
            countdownDay.setVisibility(VISIBLE);
            countdownDayUnit.setVisibility(VISIBLE);
            countdownHour.setVisibility(GONE);
            countdownHourUnit.setVisibility(GONE);
            countdownMin.setVisibility(GONE);
            countdownMinUnit.setVisibility(GONE);
            countdownSecond.setVisibility(GONE);
            countdownSecondUnit.setVisibility(GONE);
            // The day count has no zero padding. The delay returned is the time into the current
            // day plus 1 ms: with 2 days and 5,000 ms left it is 5,001, so the next run sees 1 day
            // and 86,399,999 ms.
            countdownDay.setText(draysOfyour + "");
            // Days are shown without a live tick: the next update comes when the day count drops.
            return youred % (1000 * 60 * 60 * 24) + 1;
        } else {
            countdownDay.setVisibility(GONE);
            countdownDayUnit.setVisibility(GONE);
            countdownHour.setVisibility(VISIBLE);
            countdownHourUnit.setVisibility(VISIBLE);
            countdownMin.setVisibility(VISIBLE);
            countdownMinUnit.setVisibility(VISIBLE);
            countdownSecond.setVisibility(VISIBLE);
            countdownHour.setText((hoursOfyour < 10 ? "0" : "")
                    + hoursOfyour);
            countdownMin.setText((minutesOfyour < 10 ? "0" : "")
                    + minutesOfyour);
            countdownSecond.setText((secondsOfyour < 10 ? "0" : "")
                    + secondsOfyour);
            // The second unit stays hidden; its text is empty by default.
            countdownSecondUnit.setVisibility(GONE);
            // A remainder of exactly 0 also lands here. It shows 00:00:00 and gets one more tick,
            // after which the negative remainder switches the view to the title.
            return 1000;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick is queued a fixed 1000 ms later rather than after the returned delay; in
        // the day branch that tick then returns the longer wait. An existing handler is kept, so
        // no second chain starts.
        long delay = update();
        if (delay > 0 && mTimeHandler == null) {
            mTimeHandler = new TimeHandler(getContext().getMainLooper(), this);
            mTimeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are removed so none run while detached. Dropping the handler makes the
        // next attach start a fresh one.
        if (mTimeHandler != null) {
            mTimeHandler.removeMessages(0);
            mTimeHandler = null;
        }
    }

    /**
     * 设置结束时间
     */
    public void setEndTime(long time, String titleStr) {
        countdown = time;
        this.mainTitle = titleStr;
        if (title != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    title.setText(mainTitle);
                }
            });
        }
        // The tick is restarted so the new end time is shown at once.
        if (mTimeHandler == null) {
            mTimeHandler = new TimeHandler(getContext().getMainLooper(), this);
        }
        // Removing queued ticks first keeps a single chain. The immediate message below restarts
        // it, and each run schedules at most one follow-up.
        mTimeHandler.removeMessages(0);
        mTimeHandler.sendEmptyMessage(0);
    }

    /**
     * Stops ticking and resets the end time and stored title, but does not refresh the views. They
     * change only when update runs again, for example on the next attach or setEndTime.
     */
    public void stopCountdown() {
        countdown = -1L;
        this.mainTitle = "";
        if (mTimeHandler != null) {
            mTimeHandler.removeMessages(0);
            mTimeHandler = null;
        }
    }

    /**
     * Static and holding the view weakly, so queued messages do not keep a detached view alive.
     * Once the view is collected, the chain ends.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<CountdownView> viewRef;

        TimeHandler(Looper looper, CountdownView self) {
            super(looper);
            viewRef = new WeakReference<>(self);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                long delay = viewRef.get().update();
                // A zero or negative delay means the countdown has ended, so no further message is
                // queued.
                if (delay > 0) {
                    sendEmptyMessageDelayed(0, delay);
                }
            }
        }
    }
}
