/*
 * ScrollView that reports changes between idle, touch-scroll and fling states to registered
 * listeners. Touch moves switch to touch-scroll, and lifting or cancelling from that state returns
 * to idle. fling switches to fling, and onDraw returns to idle once two draws in a row find the
 * same scroll offset. scrollStateChanged sends only real changes, so listeners never get the same
 * state twice in a row.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;

public class StatedScrollView extends ScrollView {
	/**
	 * Scroll offset seen by the previous draw, used to detect when a fling has stopped.
	 */
	private int lastDrawPos = 0;
	private int currentState = OnScrollStateListener.SCROLL_STATE_IDLE;
	private ArrayList<OnScrollStateListener> listeners = new ArrayList<>();

	public StatedScrollView(Context context) {
		super(context);
	}

	public StatedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void scrollStateChanged(int newState) {
		if (currentState == newState) {
			return;
		}
		currentState = newState;
		for (OnScrollStateListener listener : listeners) {
			listener.onScrollStateChanged(this, newState);
		}
	}

	public void addOnScrollStateListner(OnScrollStateListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("invalid listener");
		}
		// The same listener is kept only once; a null listener is rejected with an exception.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		// Without a child there is nothing to fling, so the state stays unchanged.
		if (getChildCount() > 0) {
			scrollStateChanged(OnScrollStateListener.SCROLL_STATE_FLING);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A fling counts as finished when two draws in a row show the same scroll offset.
		if (lastDrawPos == getScrollY()) {
			if (currentState == OnScrollStateListener.SCROLL_STATE_FLING) {
				scrollStateChanged(OnScrollStateListener.SCROLL_STATE_IDLE);
			}
		}
		lastDrawPos = getScrollY();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ScrollView handles the event first; when lifting the finger leads to a fling, the state
		// is already fling before the check below, so it is not reset to idle.
		boolean ret = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			scrollStateChanged(OnScrollStateListener.SCROLL_STATE_TOUCH_SCROLL);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			if (currentState == OnScrollStateListener.SCROLL_STATE_TOUCH_SCROLL) {
				scrollStateChanged(OnScrollStateListener.SCROLL_STATE_IDLE);
			}
		}
		return ret;
	}

	public void removeOnScrollStateListener(OnScrollStateListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("invalid listener");
		}
		listeners.remove(listener);
	}

	public interface OnScrollStateListener {
		int	SCROLL_STATE_IDLE			= 0;
		int	SCROLL_STATE_TOUCH_SCROLL	= 1;
		int	SCROLL_STATE_FLING			= 2;

		void onScrollStateChanged(StatedScrollView view, int scrollState);
	}
}
