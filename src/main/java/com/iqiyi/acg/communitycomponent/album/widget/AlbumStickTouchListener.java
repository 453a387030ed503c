/*
 * Makes the section headers drawn by StickySectionDecoration answer taps. A down event landing in
 * a recorded header rectangle is taken away from the list's children. On single-tap-up, a hit on
 * the header's button performs its click, and the header view also receives the event. Hit tests
 * use the rectangles from the decoration's most recent draw pass.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;

public class AlbumStickTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final RecyclerView recyclerView;
    private StickySectionDecoration decoration;

    public AlbumStickTouchListener(RecyclerView recyclerView, StickySectionDecoration decoration) {
        gestureDetector = new GestureDetector(recyclerView.getContext(), new TapGestureListener());
        this.recyclerView = recyclerView;
        this.decoration = decoration;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Events the detector reports as handled, such as a double tap, are intercepted, so the
        // rest of that gesture goes to onTouchEvent.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        // Claiming the down event inside a header keeps views under it from seeing the gesture;
        // onTouchEvent then feeds the remaining events to the detector.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            int position = decoration.findHeaderPosition((int) e.getX(), (int) e.getY());
            if (position != RecyclerView.NO_POSITION) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consumes double taps so they never reach the list's items.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int position = decoration.findHeaderPosition((int) e.getX(), (int) e.getY());
            if (position != RecyclerView.NO_POSITION) {
                // The header view is only drawn onto the canvas, not attached as a child, so the
                // button's click is fired by hand after the point is checked against the button's
                // on-screen bounds.
                View view = decoration.getHeaderView(recyclerView, position);
                View editView = view.findViewById(R.id.album_detail_head_btn);
                if (decoration.isPointInHeader(editView, (int) e.getX(), (int) e.getY())) {
                    editView.performClick();
                }
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                view.onTouchEvent(e);
                return true;
            }
            return false;
        }
    }
}
