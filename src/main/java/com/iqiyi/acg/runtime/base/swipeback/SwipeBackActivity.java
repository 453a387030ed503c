/*
 * Activity base that hands edge-swipe closing to a SwipeBackHelper. The helper is created in
 * onCreate and completed in onPostCreate. getSwipeBackLayout and the two public methods depend on
 * mHelper, so they work only after onCreate has run.
 */
package com.iqiyi.acg.runtime.base.swipeback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity implements SwipeBackContract {

	private SwipeBackHelper mHelper;

	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SwipeBackHelper(this);
		mHelper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate();
	}

	public void scrollToFinishActivity() {
		// Calls SwipeBackUtils.prepareForScrollFinish on this activity before asking the layout to
		// scroll away.
		SwipeBackUtils.prepareForScrollFinish(this);
		getSwipeBackLayout().scrollToFinishActivity();
	}

	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}
}
