/*
 * Draws section headers and row dividers for the region list and keeps the current section's
 * header pinned at the top. It assumes this layout: position 0 has no header, positions 1 to
 * commonRegions.size() form the common-region section, and the remaining regions follow, grouped
 * by sortLetters. getItemOffsets reserves headerHeight pixels above each row that starts a
 * section. onDraw paints a divider under every visible child and the header text into that
 * reserved space. onDrawOver paints the pinned header and pushes it upward as the next section
 * arrives; all three apply the same start-of-section rules, so a change to one must be made in all
 * three.
 */
package com.iqiyi.pbui.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private float marginLeft;
    private List<Region> regions;
    private List<Region> commonRegions;
    private Paint paint;
    private int headerHeight;
    private int headerPadding;
    private Drawable divider;
    private Rect textBounds;
    private int textSize;
    private int textColor;
    private Context context;

    public SuspensionDecoration(Context context, List<Region> regions, List<Region> commonRegions, int decorationRes) {
        this.context = context;
        this.textColor = PBUtils.parseColor(ThemeHolder.getInstance().getTheme().headerTextColor);
        this.regions = regions;
        this.commonRegions = commonRegions;
        marginLeft = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
        paint = new Paint();
        textBounds = new Rect();
        // headerHeight is 20dp of padding plus the 14dp text size, both converted to pixels; at
        // density 2.0 that is 40 + 28 = 68 px.
        headerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        headerHeight = headerPadding + textSize;

        divider = context.getResources().getDrawable(decorationRes);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    private void drawHeader(Canvas canvas, int left, int right, View view, RecyclerView.LayoutParams params, int position) {
        paint.setColor(textColor);
        String tag = regions.get(position).sortLetters;
        // Position 1 is the first common-region row, so its header shows the common-region label
        // instead of a letter.
        if (position == 1) {
            tag = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        paint.getTextBounds(tag, 0, tag.length(), textBounds);
        canvas.drawText(tag, marginLeft, view.getTop() - params.topMargin + marginLeft / 4, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Row 0 and positions past the end of the region list get no extra space.
        if (regions == null || regions.isEmpty() || pos > regions.size() - 1 || pos <= 0) {
            return;
        }
        if (pos == 1) {
            outRect.set(0, headerHeight, 0, 0);
        } else if (pos >= commonRegions.size() + 1) {
            if (pos == commonRegions.size() + 1 || regions.get(pos).sortLetters != null && !regions.get(pos).sortLetters.equals(regions.get(pos - 1).sortLetters)) {
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below the child and its bottom margin and is as tall as the
            // drawable's intrinsic height; it is drawn for every child, including position 0.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
            int pos = params.getViewLayoutPosition();
            if (regions == null || regions.isEmpty() || pos > regions.size() - 1 || pos < 1) {
                continue;
            }
            if (pos == 1) {
                drawHeader(c, left, right, child, params, pos);
            } else if (pos >= commonRegions.size() + 1) {
                if (pos == commonRegions.size() + 1) {
                    drawHeader(c, left, right, child, params, pos);
                } else if (regions.get(pos).sortLetters != null && !regions.get(pos).sortLetters.equals(regions.get(pos - 1).sortLetters)) {
                    drawHeader(c, left, right, child, params, pos);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        // The pinned header follows whichever row is first visible.
        int pos = manager.findFirstVisibleItemPosition();
        if (regions == null || regions.isEmpty() || pos > regions.size() - 1 || pos < 1) {
            return;
        }
        String tag = regions.get(pos).sortLetters;
        View headerView = parent.findViewHolderForLayoutPosition(pos).itemView;
        boolean saved = false;
        // From the last common-region position onward, if the next row starts a different section
        // and the first visible row's bottom has risen above headerHeight, the canvas is shifted
        // up by the gap. For example, headerHeight 68 with the row's bottom at 50 gives a shift of
        // -18, so the incoming header seems to push this one off.
        if (pos + 1 < regions.size() && pos >= commonRegions.size()) {
            if (!PBUtils.isBlank(tag) && !tag.equals(regions.get(pos + 1).sortLetters)) {
                if (headerView.getHeight() + headerView.getTop() < headerHeight) {
                    c.save();
                    saved = true;
                    c.translate(0, headerView.getHeight() + headerView.getTop() - headerHeight);
                }
            }
        }

        // ARGB white with alpha 0xF2, a nearly opaque strip behind the pinned text.
        paint.setColor(0xF2FFFFFF);
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);
        paint.setColor(textColor);
        // Every position in the common section shows the common-region label rather than its own
        // letter.
        if (pos < commonRegions.size() + 1) {
            tag = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        paint.getTextBounds(tag, 0, tag.length(), textBounds);
        // The baseline starts at the strip's bottom and moves up by half the strip height minus
        // half the measured text height, then down by a quarter of marginLeft.
        c.drawText(tag, marginLeft, parent.getPaddingTop() + headerHeight + marginLeft / 4 - (headerHeight / 2F - textBounds.height() / 2F), paint);
        // restore is paired with the earlier save only when the push-up shift was applied.
        if (saved) {
            c.restore();
        }
    }
}
