/*
 * Remembers where the last touch went down and where it was released, as truncated view-local
 * coordinates. It also reports this layout's on-screen bounds. dispatchTouchEvent records every
 * event before normal dispatch, so positions are saved even when a child consumes the touch.
 * getLocationProperties joins the bounds and the touch points into underscore-separated strings
 * under the KEY_SIA and KEY_DUPOS keys.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class EventRelativeLayout extends RelativeLayout {

    public static final String KEY_SIA = "sia";
    public static final String KEY_DUPOS = "dupos";
    public static final String KEY_BLOCK_TYPE = "blockType";
    private static final String TAG = "EventRelativeLayout";

    private int mAdLeft = 0;
    private int mAdTop = 0;
    private int mAdRight = 0;
    private int mAdBottom = 0;

    /**
     * All values stay 0 until the first touch; a new ACTION_DOWN does not clear the old up
     * position.
     */
    private int mDownX = 0;
    private int mDownY = 0;
    private int mUpX = 0;
    private int mUpY = 0;

    public EventRelativeLayout(Context context) {
        super(context);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void recordEventXY(MotionEvent ev) {
        // Only the first pointer's down and up actions match, because the action is compared
        // unmasked.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                mUpX = (int) ev.getX();
                mUpY = (int) ev.getY();
                DebugLog.d("EventRelativeLayout", " ad location click " + mDownX + " "

                        + mDownY + " ---" + mUpX + " " + mUpY);

                break;

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording before super.dispatchTouchEvent means a touch a child consumes is still
        // captured.
        recordEventXY(ev);
        return super.dispatchTouchEvent(ev);
    }


    //点击位置坐标（数组依次为按下的横坐标、按下的纵坐标、抬起的横坐标、抬起的纵坐标）

    public int[] getClickXY() {

        return new int[]{mDownX, mDownY, mUpX, mUpY};
    }

    /**
     * Uses the measured size, so before the first measure pass right equals left and bottom equals
     * top. Values are refreshed on every call.
     */
    public int[] getCoordinate() {
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        mAdLeft = xy[0];
        mAdTop = xy[1];
        mAdRight = xy[0] + getMeasuredWidth();
        mAdBottom = xy[1] + getMeasuredHeight();
        DebugLog.d("EventRelativeLayout", " ad coordinate screen" + mAdLeft + " "
                + mAdTop + " ---" + mAdRight + " " + mAdBottom);
        return new int[]{mAdLeft, mAdTop, mAdRight, mAdBottom};
    }


    //返回所有位置坐标
    public Map<String, Object> getLocationProperties() {
        Map<String, Object> map = new HashMap<>();
        // Called for its side effect of refreshing the bounds fields. For example, a 1080×600
        // layout at (0, 200) gives "0_200_1080_800".
        getCoordinate();
        map.put(KEY_SIA, mAdLeft + "_" + mAdTop + "_" + mAdRight + "_" + mAdBottom);
        map.put(KEY_DUPOS, mDownX + "_" + mDownY + "_" + mUpX + "_" + mUpY);
        return map;
    }
}
