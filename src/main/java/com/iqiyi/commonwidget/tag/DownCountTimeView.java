/*
 * Counts down to an absolute end time, showing a formatted day string plus two-digit hours,
 * minutes and seconds. setEndTime starts one CountDownTimer that ticks each second and writes the
 * four text views through updateTexts. While a timer is held, further setEndTime calls are
 * ignored, so cancelCountDown must come first for a new end time to take effect. An end time
 * already past shows zero at once and starts no timer.
 */
package com.iqiyi.commonwidget.tag;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;

public class DownCountTimeView extends FrameLayout {
    private TextView dayText;
    private TextView hourText;
    private TextView minText;
    private TextView secText;
    /**
     * Set when a countdown starts and cleared only by cancelCountDown, even after the timer
     * finishes; setEndTime uses it as its guard.
     */
    private CountDownTimer countDownTimer;
    private View contentView;

    public DownCountTimeView(@NonNull Context context) {
        this(context, null);
    }

    public DownCountTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownCountTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setEndTime(final long endTime) {
        if (countDownTimer != null) {
            return;
        }
        // endTime is compared against System.currentTimeMillis, so it must be epoch milliseconds.
        final long startTime = System.currentTimeMillis();
        if (startTime >= endTime) {
            updateTexts(getResources().getString(R.string.newer_free_cards_days, 0), "00", "00", "00");
        } else {
            // Worked example: millisUntilFinished = 90,061,000 gives day 1, hour 1, min 1, sec 1,
            // which displays as "01", "01", "01".
            countDownTimer = new CountDownTimer(endTime - startTime, 1000) {
                @Override
                public void onFinish() {
                    updateTexts(getResources().getString(R.string.newer_free_cards_days, 0), "00", "00", "00");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long day = millisUntilFinished / (1000 * 60 * 60 * 24);
                    long hour = (millisUntilFinished / (1000 * 60 * 60)) % 24;
                    long min = (millisUntilFinished / (1000 * 60)) % 60;
                    long second = (millisUntilFinished / 1000) % 60;
                    // Pads single digits to two, so 7 becomes "07".
                    String hourText = hour < 10 ? "0" + hour : hour + "";
                    String minText = min < 10 ? "0" + min : min + "";
                    String secText = second < 10 ? "0" + second : second + "";
                    updateTexts(getResources().getString(R.string.newer_free_cards_days, day), hourText, minText, secText);
                }
            };
            countDownTimer.start();
        }
    }

    private void initViews(Context context) {
        // With a non-null root, inflate attaches the layout to this frame and returns the frame
        // itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_down_count_time, this);
        dayText = (TextView) contentView.findViewById(R.id.view_down_count_time_day);
        hourText = (TextView) contentView.findViewById(R.id.view_down_count_time_hour);
        minText = (TextView) contentView.findViewById(R.id.view_down_count_time_min);
        secText = (TextView) contentView.findViewById(R.id.view_down_count_time_sec);
    }

    private void updateTexts(String dayString, String hourString, String minString, String secString) {
        dayText.setText(dayString);
        hourText.setText(hourString);
        minText.setText(minString);
        secText.setText(secString);
    }

    /**
     * The texts keep their last values; clearing the field lets the next setEndTime start a new
     * countdown.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
