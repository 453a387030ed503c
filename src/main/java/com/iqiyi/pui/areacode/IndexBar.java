/*
 * Draws a vertical column of index letters and turns touches on it into a chosen letter. The
 * letters are spaced evenly between a top and a bottom margin, and itemHeight is recomputed when
 * the size changes or setData supplies regions. On down or move, the touch Y is mapped to a
 * clamped letter index and that letter is drawn green. The built-in listener then shows the letter
 * in an optional indicator TextView and scrolls the LinearLayoutManager to the first region, past
 * the common regions, whose sortLetters starts with it. The press handler reads
 * commonRegions.size() whenever a layout manager is set.
 */
package com.iqiyi.pui.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.ArrayList;
import java.util.List;

public class IndexBar extends View {

	/**
	 * onIndexPressed fires on every down and move with an already clamped index; onIndexReleased
	 * fires on any other action.
	 */
	public interface OnIndexPressedListener {
		void onIndexPressed(int index, String text);

		void onIndexReleased();
	}

	/**
	 * Both margins are in dp and are converted to pixels with the display metrics before use.
	 */
	private static final int DEFAULT_VERTICAL_MARGIN = 150;
	private static final int DEFAULT_VERTICAL_MARGIN_EXPANDED = 80;

	private Paint p;
	private List<String> indexLetters;
	private int verticalMargin;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int selectedIndex = -1;
	private int width;
	private int height;
	/**
	 * Pixel height of one letter slot; it stays 0 until computeItemHeight runs.
	 */
	private int itemHeight;
	private OnIndexPressedListener pressListener;
	private TextView indicatorView;
	private List<Region> regions;
	private List<Region> commonRegions;
	private LinearLayoutManager layoutManager;

	public IndexBar(Context context) {
		this(context, null);
	}

	public IndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		//获取默认字体大小
		int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

		verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_VERTICAL_MARGIN,
				getResources().getDisplayMetrics());
		indexLetters = new ArrayList<>();
		p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(defaultTextSize);
		p.setColor(Color.parseColor("#999999"));
		// Replacing this listener through the setter also removes the indicator and scroll
		// behaviour.
		setmOnIndexPressedListener(new OnIndexPressedListener() {
			@Override
			public void onIndexPressed(int index, String text) {
				if (null != indicatorView) {
					indicatorView.setVisibility(VISIBLE);
					indicatorView.setText(text);
				}
				if (null != layoutManager) {
					int position = findPosition(text);
					// Matches are searched only from commonRegions.size() onward, so a real match
					// always passes this test; the -1 returned for no match does not, and the list
					// is left where it is.
					if (position >= commonRegions.size()) {
						layoutManager.scrollToPositionWithOffset(position, 0);
					}
				}
			}

			@Override
			public void onIndexReleased() {
				if (null != indicatorView) {
					indicatorView.setVisibility(GONE);
				}
			}
		});
	}

	/**
	 * Requires non-empty regions before dividing by the letter count.
	 */
	private void updateLayout() {
		if (null != regions && !regions.isEmpty()) {
			computeItemHeight();
		}
	}

	public OnIndexPressedListener getmOnIndexPressedListener() {
		return pressListener;
	}

	public void setmOnIndexPressedListener(OnIndexPressedListener mOnIndexPressedListener) {
		this.pressListener = mOnIndexPressedListener;
	}

	/**
	 * Reused on every measure so no Rect is allocated per pass.
	 */
	Rect textBounds = new Rect();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// a ends as the widest letter and b as the tallest; c stacks one tallest letter per index,
		// e.g. 27 letters at 16 px give 432 px.
		int a = 0;
		int b = 0;
		for (int i = 0; i < indexLetters.size(); i++) {
			String letter = indexLetters.get(i);
			p.getTextBounds(letter, 0, letter.length(), textBounds);
			a = Math.max(textBounds.width(), a);
			b = Math.max(textBounds.height(), b);

		}
		int c = indexLetters.size() * b;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// EXACTLY takes the parent's size, AT_MOST caps the content size, and UNSPECIFIED keeps
		// it.
		switch (widthMode) {
			case MeasureSpec.AT_MOST:
				a = Math.min(a, widthSize);
				break;
			case MeasureSpec.UNSPECIFIED:
				break;
			case MeasureSpec.EXACTLY:
				a = widthSize;
				break;
		}

		switch (heightMode) {
			case MeasureSpec.AT_MOST:
				c = Math.min(c, heightSize);
				break;
			case MeasureSpec.UNSPECIFIED:
				break;
			case MeasureSpec.EXACTLY:
				c = heightSize;
				break;
		}

		setMeasuredDimension(a, c);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// width centres each letter in onDraw; height feeds computeItemHeight.
		this.width = w;
		this.height = h;
		if (null != indexLetters && !indexLetters.isEmpty()) {
			computeItemHeight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Y of the first slot's top edge; touch mapping uses the same origin.
		int py = getPaddingTop() + verticalMargin;

		for (int j = 0; j < indexLetters.size(); j++) {
			String letter = indexLetters.get(j);

			if (selectedIndex == j) {
				p.setColor(Color.parseColor("#0bbe06"));
			} else {
				p.setColor(Color.parseColor("#999999"));
			}

			Paint.FontMetrics metrics = p.getFontMetrics();
			float pTop = metrics.top;
			float pBottom = metrics.bottom;
			// FontMetrics top is negative and bottom positive, so this centres the glyphs in the
			// slot, e.g. itemHeight 40, top -30, bottom 8 gives (40-8+30)/2 = 31 px below the slot
			// top.
			float py1 = py + itemHeight * j + (itemHeight - pBottom - pTop) / 2;

			canvas.drawText(letter, width / 2.0F - p.measureText(letter) / 2, py1, p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The slot index is the offset past the top margin divided by itemHeight, e.g.
				// margin 450 px, itemHeight 40, y 530 gives 80/40 = 2, the third letter; touches
				// in the margins clamp to the first or last letter.
				int index = (int) ((event.getY() - getPaddingTop() - verticalMargin) / (itemHeight));
				if (index < 0) {
					index = 0;
				} else if (index >= indexLetters.size()) {
					index = indexLetters.size() - 1;
				}

				// The green highlight follows the finger; invalidate triggers the redraw.
				selectedIndex = index;

				invalidate();
				if (null != pressListener && index > -1 && index < indexLetters.size()) {
					pressListener.onIndexPressed(index, indexLetters.get(index));
				}
				break;
			// Up, cancel and every other action clear the highlight and hide the indicator through
			// the listener.
			default:
				selectedIndex = -1;
				invalidate();
				if (null != pressListener) {
					pressListener.onIndexReleased();
				}
				break;
		}
		// Consuming every event keeps move events coming for the whole gesture.
		return true;
	}

	/**
	 * Only switches to the expanded margin; false leaves the current one. Drawing and touch use
	 * the new margin at once, but itemHeight changes only on the next size change or setData.
	 */
	public IndexBar setExpandedMargin(boolean expanded) {
		if (expanded) {
			verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					DEFAULT_VERTICAL_MARGIN_EXPANDED,
					getResources().getDisplayMetrics());
		}
		return this;
	}

	public IndexBar setIndicatorView(TextView textView) {
		this.indicatorView = textView;
		return this;
	};

	public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		return this;
	}
	/**
	 * Stores the three references and recomputes slot height; it does not request a new layout or
	 * redraw.
	 */
	public IndexBar setData(List<Region> regions, List<Region> commonRegions, List<String> indexLetters) {
		this.regions = regions;
		this.commonRegions = commonRegions;
		this.indexLetters = indexLetters;
		updateLayout();
		return this;
	}
	private void computeItemHeight() {
		// Integer division, e.g. height 2000, no padding, margin 450 and 27 letters give 1100/27 =
		// 40 px, leaving 20 px unused.
		itemHeight = (height - getPaddingTop() - getPaddingBottom() - verticalMargin * 2) / (indexLetters.size());
	}
	/**
	 * Linear scan past the common regions, comparing each row's first sortLetters character; the
	 * first match wins, and -1 means none or an empty letter.
	 */
	private int findPosition(String selectedLetter) {
		if (null != regions && !regions.isEmpty()) {
			if (TextUtils.isEmpty(selectedLetter)) {
				return -1;
			}
			int startIndex = commonRegions.size();
			for (int i = startIndex; i < regions.size(); i++) {
				String firstLetter = regions.get(i).sortLetters.substring(0, 1);
				if (selectedLetter.equals(firstLetter)) {
					return i;
				}
			}
		}
		return -1;
	}
}
