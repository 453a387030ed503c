/*
 * Sorts a confirmed single tap into three bands of the screen height from ReaderScreenInfo and
 * reports the band to a TapListener: -1 for the top three tenths, 1 for the bottom three tenths, 0
 * for the middle.
 */
package com.iqiyi.acg.comic.creader.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.iqiyi.acg.comic.creader.ReaderScreenInfo;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = "Reader/" + TapGestureListener.class.getSimpleName();

    public interface TapListener {
        void onTapZone(int zone);
    }

    private TapListener listener;

    public TapGestureListener(TapListener tapListener) {
        this.listener = tapListener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (listener == null) {
            return false;
        }

        int screenHeight = ReaderScreenInfo.screenHeight;
        //上3/10区域
        if (ev.getY() < screenHeight * 3 / 10) {
            listener.onTapZone(-1);
        }

        //下3/10区域
        else if (ev.getY() > screenHeight / 10 * 7) {
            listener.onTapZone(1);
        } else {
            listener.onTapZone(0);
        }
        return false;

    }
}
