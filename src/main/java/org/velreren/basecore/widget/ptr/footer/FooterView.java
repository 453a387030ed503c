/*
 * Footer for a pull-to-refresh layout that shows a loading view beside a hint text and switches
 * the text between pull, loading and complete labels as the callbacks arrive. Each constructor
 * sets the height, creates both child views, then calls initView, which places them with
 * RelativeLayout rules, the text to the right of the loading view. Labels come from string
 * resources looked up by name, with built-in strings used when a lookup throws. Disabling the
 * footer collapses its height to zero.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class FooterView extends SimplePtrUICallbackView {

	private static final String TAG = "FooterView";

	protected int mHeight;
	protected final CircleLoadingView mLoadingView;
	protected final TextView mHintText;

	/**
	 * initView calls this while the constructor is still running, so an override must not rely on
	 * fields of its own class.
	 */
	public int getFooterHeight(){
		return mHeight;
	}
	
	protected void initView(Context context){
		setGravity(Gravity.CENTER);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getFooterHeight()));

		final int imageSize = ViewDensityUtils.dpToPx(context, 20.0F);
		// A quarter of the icon size: at density 2, 20dp gives 40px, so the gap is 10px.
		final int padding = imageSize >> 2;

		final int loadingViewId;
		// The loading view needs an id so the hint text can be placed RIGHT_OF it. API 17+
		// generates one; older versions look up a named id resource and keep 1 if that lookup
		// throws.
		if (Build.VERSION.SDK_INT >= 17) {
			loadingViewId = View.generateViewId();
		} else {
			int id = 1;
			try {
				id = context.getResources().getIdentifier("pull_to_refresh_footer_loading", "id", context.getPackageName());
			} catch(NotFoundException e) {
				String error = "GetIdError: " + e.getLocalizedMessage();
				if(DebugLog.isDebug()) {
					ExceptionUtils.printStackTrace(e);
				}
				DebugLog.e(TAG, error);
			}
			loadingViewId = id;
		}

		mLoadingView.setAutoAnimation(true);
		mLoadingView.setStaticPlay(true);
		// Kept hidden until onPrepare shows it.
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.setId(loadingViewId);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(mLoadingView, layoutParams);

		//init hint textview
		mHintText.setGravity(Gravity.CENTER);
		mHintText.setMinEms(5);
		mHintText.setTextColor(0xff969696);
		mHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		String hintText;
		// If the named string is missing, a built-in fallback label is used instead.
		try {
			int pullToRefreshId = context.getResources().getIdentifier("pull_to_refresh_from_bottom_pull_label", "string", context.getPackageName());
			hintText = context.getResources().getString(pullToRefreshId);
		} catch(NotFoundException e) {
			String error = "GetStringError in init: " + e.getLocalizedMessage();
			if(DebugLog.isDebug()) {
				ExceptionUtils.printStackTrace(e);
			}
			DebugLog.e(TAG, error);
			hintText = "\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a";
		}
		mHintText.setText(hintText);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				getFooterHeight());
		lp.leftMargin = padding;
		// Ties the text to the id chosen above, so both must refer to the same view.
		lp.addRule(RelativeLayout.RIGHT_OF, loadingViewId);
		addView(mHintText, lp);
	}
	public FooterView(Context context) {
		this(context, null);
	}
	public FooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set before initView, which reads it through getFooterHeight for both the footer and the
		// hint text height.
		mHeight = ViewDensityUtils.dpToPx(context, 53.0F);

		// Both children get the same attributes and style as the footer.
		mHintText = new TextView(context, attrs, defStyle);
		mLoadingView = new CircleLoadingView(context, attrs, defStyle);
		initView(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public FooterView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mHeight = ViewDensityUtils.dpToPx(context, 53.0F);

		mHintText = new TextView(context, attrs, defStyle, defStyleRes);
		mLoadingView = new CircleLoadingView(context, attrs, defStyle, defStyleRes);
		initView(context);
	}

	/**
	 * An empty message shows the complete label from resources, or a built-in string if that
	 * lookup throws; any other message is shown as given. The loading view is hidden on both
	 * paths.
	 */
	@Override
	public void onComplete(String msg) {
		if (StringUtils.isEmpty(msg)) {
			mLoadingView.setVisibility(View.GONE);
			String completeText;
			try {
				int completeId = getContext().getResources().getIdentifier("pull_to_refresh_complete_label", "string", getContext().getPackageName());
				completeText = getContext().getResources().getString(completeId);
			} catch(NotFoundException e) {
				if(DebugLog.isDebug()) {
					ExceptionUtils.printStackTrace(e);
				}
				completeText = "\u52a0\u8f7d\u5b8c\u6210";
			}
			mHintText.setText(completeText);
		} else {
			mLoadingView.setVisibility(View.GONE);
			mHintText.setText(msg);
		}
	}

	@Override
	public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
		super.onInit(frame, indicator);
		// Loading starts once the pull reaches the footer height, or at 0 when disabled; this is
		// read only when onInit runs, so a later setEnabled does not change it.
		indicator.setOffsetToLoad(isEnabled() ? getFooterHeight() : 0);
	}

	@Override
	public void onPrepare() {
		mLoadingView.setVisibility(View.VISIBLE);
		String refreshingText;
		try {
			int refreshingId = getContext().getResources().getIdentifier("pull_to_refresh_refreshing_label", "string", getContext().getPackageName());
			refreshingText = getContext().getResources().getString(refreshingId);
		} catch(NotFoundException e) {
			if(DebugLog.isDebug()) {
				ExceptionUtils.printStackTrace(e);
			}
			refreshingText = "\u6b63\u5728\u52a0\u8f7d...";
		}
		mHintText.setText(refreshingText);
	}

	@Override
	public void onReset() {
		// Only the loading view is hidden; the hint text keeps the last label set.
		mLoadingView.setVisibility(View.GONE);
	}

	public void setAnimColor(int color) {
		mLoadingView.setLoadingColor(color);
	}

	@Override
	public void setEnabled(boolean enabled) {

		// Skipping an unchanged state avoids a needless layout pass; layout params exist because
		// initView set them.
		if (enabled == this.isEnabled()) {
			return;
		}
		super.setEnabled(enabled);

		// Enabling sets WRAP_CONTENT rather than restoring the fixed footer height.
		getLayoutParams().height = enabled ? LayoutParams.WRAP_CONTENT : 0;
		requestLayout();
	}
}
