/*
 * Decorates the region list: a divider under every row, section header text in space reserved
 * above chosen rows, and a header pinned at the top for the first visible row. Position 0 never
 * has a header, position 1 opens the common-regions section under a string-resource label, and
 * from commonRegions.size() on a letter header appears wherever a row's first sortLetters
 * character differs from the previous row's. getItemOffsets and onDraw apply these same tests, so
 * the text lands in the reserved gap. onDrawOver slides the pinned header up as the next letter
 * group reaches the top.
 */
package com.iqiyi.pui.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
	private Paint paint;
	private Rect textBounds;
	private int headerPadding;
	private int textSize;
	/**
	 * Gap above a header row: 20 dp padding plus 14 dp text, e.g. 68 px at density 2.
	 */
	private int headerHeight;
	private int textColor;
	private float marginLeft;
	private Context context;
	private List<Region> regions;
	private List<Region> commonRegions;

	private Drawable divider;

	public SuspensionDecoration(Context context, final List<Region> regions, final List<Region> commonRegions, int dividerId) {
		this.context = context;
		// The header text colour comes from the current theme.
		textColor = PBUtils.parseColor(ThemeHolder.getInstance().getTheme().headerTextColor);
		this.regions = regions;
		this.commonRegions = commonRegions;
		this.marginLeft = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
		paint = new Paint();
		textBounds = new Rect();

		headerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
		headerHeight = headerPadding + textSize;
		divider = context.getResources().getDrawable(dividerId);

		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The base call leaves outRect empty, so rows that fail every test below get no gap.
		super.getItemOffsets(outRect, view, parent, state);
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
		final int position = params.getViewLayoutPosition();
		// Position 0 and positions past the end of regions never get a header.
		if (null != regions && !regions.isEmpty() && position <= regions.size() - 1 && position > 0) {
			if (position == 1) { //第二个才开始画头部
				outRect.set(0, headerHeight, 0, 0);
			} else {
				// Rows 2 to commonRegions.size()-1 stay inside the common group and get no gap.
				if (position >= commonRegions.size()) {
					if (position == commonRegions.size()) {
						outRect.set(0, headerHeight, 0, 0);
					} else {
						// Compares the row with the previous row at position - 1.
						if (null != regions.get(position).sortLetters) {
							String currentLetter = regions.get(position).sortLetters.substring(0, 1);
							String nextLetter = regions.get(position - 1).sortLetters.substring(0, 1);
							if (!currentLetter.equals(nextLetter)) {
								outRect.set(0, headerHeight, 0, 0);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
			// Each divider starts just below its child's bottom margin and is as tall as the
			// drawable.
			final int top = view.getBottom() + layoutParams.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);

			int position = layoutParams.getViewLayoutPosition();
			if (null != regions && !regions.isEmpty() && position <= regions.size() - 1 && position >= 1) {
				if (position == 1) {
					drawHeader(c, left, right, view, layoutParams, position);
				} else {
					if (position == commonRegions.size()) {
						drawHeader(c, left, right, view, layoutParams, position);
					} else if (position > commonRegions.size()) {
						if (null != regions.get(position).sortLetters) {
							String currentLetter = regions.get(position).sortLetters.substring(0, 1);
							String nextLetter = regions.get(position - 1).sortLetters.substring(0, 1);
							if (!currentLetter.equals(nextLetter)) {
								drawHeader(c, left, right, view, layoutParams, position);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// The cast requires the RecyclerView to use a LinearLayoutManager.
		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		int position = layoutManager.findFirstVisibleItemPosition();
		// A first visible position of 0 or -1 draws no pinned header.
		if (null != regions && !regions.isEmpty() && position <= regions.size() - 1 && position >= 1) {
			String firstLetter = regions.get(position).sortLetters.substring(0, 1);

			View view = parent.findViewHolderForLayoutPosition(position).itemView;

			int mfirstVisibleItem = position + 1;
			boolean flag = false;
			// In the letter section, when the next row starts a new letter and the first visible
			// row's bottom is above headerHeight, the canvas is shifted up by the difference, e.g.
			// bottom 50 with header 68 moves it 18 px.
			if (mfirstVisibleItem < regions.size()
					&& position >= commonRegions.size()) {
				//不是最后一个item头部
				if (!PsdkUtils.isEmpty(firstLetter)
						&& !firstLetter.equals(regions.get(mfirstVisibleItem).sortLetters.substring(0, 1))) {
					//当前可见item的顶部和头部重叠了
					if ((view.getHeight() + view.getTop()) < headerHeight) {
						c.save();
						//将canvas往上移
						flag = true;
						c.translate(0, (float) (view.getHeight() + view.getTop()) - headerHeight);
					}
				}
			}

			// A mostly opaque white strip covers the rows under the pinned header.
			paint.setColor(Color.parseColor("#F2FFFFFF"));
			c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);

			paint.setColor(textColor);

			// Rows inside the common group show the common-region label instead of a letter.
			if(position < commonRegions.size()){
				firstLetter = context.getResources().getString(R.string.psdk_phone_register_common_region);
			}
			paint.getTextBounds(firstLetter, 0, firstLetter.length(), textBounds);
			// Baseline = paddingTop + headerHeight + marginLeft/4 - (headerHeight/2 -
			// textHeight/2), e.g. 0 + 68 + 10 - (34 - 14) = 58 px.
			c.drawText(firstLetter, marginLeft, parent.getPaddingTop() + headerHeight + (marginLeft / 4) - (headerHeight / 2.0F - textBounds.height() / 2.0F), paint);
			// Restores only when the canvas was saved for the shift.
			if (flag) {
				c.restore();
			}
		}
	}

	/**
	 * The baseline sits marginLeft/4 below the child's top edge after its top margin, inside the
	 * headerHeight gap from getItemOffsets; position 1 uses the common-region label.
	 */
	private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
		paint.setColor(textColor);
		String headerText = regions.get(position).sortLetters.substring(0, 1);
		if (position == 1) {
			headerText = context.getResources().getString(R.string.psdk_phone_register_common_region);
		}
		paint.getTextBounds(headerText, 0, headerText.length(), textBounds);
		//x,y是文字的左下角
		c.drawText(headerText, marginLeft, child.getTop() - params.topMargin + (marginLeft / 4), paint);
	}
}
