/*
 * Draws section headers for a RecyclerView as a decoration. getItemOffsets reserves a header-high
 * gap above the first item of each titled section. onDrawOver paints one shared header view in
 * those gaps and pins it to the top of the list, pushing it up as a section's last item scrolls
 * away. Two header views from the same layout (edit and normal) are built lazily, and
 * getHeaderView picks one by the provider's isFeedEnabled and refreshes its text. Each pass
 * records on-screen rectangles by adapter position in headerRects, which findHeaderPosition and
 * isPointInHeader read for touch handling.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;

public class StickySectionDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private AlbumSectionProvider callback;

    /**
     * Keys are adapter positions; the map is cleared at the start of every onDrawOver, so it holds
     * only the headers of the last frame.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<>();

    /**
     * drawHeader paints this view for every section; getHeaderView reassigns it on each call, so
     * the last view returned is the one drawn.
     */
    private View stickyHeader;
    /**
     * Count last written into both labels; updateHeaderText rewrites the labels only when the
     * provider's count differs, starting from 0.
     */
    private int currentFeedCount = 0;

    private View editHeaderView;
    private TextView editFeedCount;
    private TextView editButton;

    private View normalHeaderView;
    private TextView normalFeedCount;
    private TextView normalButton;

    public StickySectionDecoration(Context context, AlbumSectionProvider callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The header is never added to the view tree, so it is measured and laid out here by hand:
     * exact parent width minus horizontal padding, unbounded height, placed at the origin. Without
     * this, getHeight would be 0 and no space would be reserved or drawn.
     */
    private void createEditHeader(RecyclerView parent) {
        editHeaderView = LayoutInflater.from(context).inflate(R.layout.album_detail_feed_list_head_decoration, parent, false);
        editFeedCount = editHeaderView.findViewById(R.id.album_detail_head_feed_count);
        editButton = editHeaderView.findViewById(R.id.album_detail_head_btn);
        int feedCount = callback != null ? callback.getFeedCount() : 0;
        if (editFeedCount != null) {
            editFeedCount.setText("动态(" + feedCount + ")");
        }
        if (editButton != null) {
            editButton.setText(R.string.finish);
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && callback.isEditable()) {
                    callback.update();
                }
            }
        });

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                editHeaderView.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                editHeaderView.getLayoutParams().height);

        editHeaderView.measure(childWidthSpec, childHeightSpec);
        editHeaderView.layout(0, 0, editHeaderView.getMeasuredWidth(), editHeaderView.getMeasuredHeight());
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // getChildAdapterPosition gives NO_POSITION (-1) for a view being removed, and that value
        // goes to the provider unchanged.
        int pos = parent.getChildAdapterPosition(view);
        if (callback != null) {
            AlbumSectionItem item = callback.getSectionItem(pos);
            // Only the first item of a section with a non-empty title gets a top gap, equal to the
            // header height: with a 120px header that item is pushed down 120px. When callback is
            // null the offsets stay as the superclass set them.
            if (item != null && item.isFirstItem()) {
                if (TextUtils.isEmpty(item.getTitle())) {
                    outRect.top = 0;
                } else {
                    outRect.top = getHeaderView(parent, pos).getHeight();
                }
            } else {
                outRect.top = 0;
            }
        }
    }
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int count = parent.getChildCount();
        headerRects.clear();

        // Ensures there is a view to draw even if getHeaderView has not run yet; the later
        // getHeaderView calls in the loop reassign it anyway.
        if (stickyHeader == null) {
            stickyHeader = getHeaderView(parent, 0);
        }

        // Children are visited in layout order, so layoutPos 0 is the topmost visible child in a
        // vertical list.
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);
            AlbumSectionItem item = null;
            if (callback != null) {
                item = callback.getSectionItem(adapterPos);
            }
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int top;
            final int bottom;
            // A child with no section item is skipped, and the loop moves on to the next child.
            if (item == null) {
                continue;
            }
            // The topmost child always gets the pinned header at the top padding. If it is its
            // section's last item, the header slides up with it: with padding 0, a 120px header
            // and a child bottom of 80, bottomTop is -40, so the header spans -40 to 80. With a
            // child bottom of 300, bottomTop is 180 and the header stays at 0. The local named
            // bottom holds the header's top edge.
            if (layoutPos == 0) {
                top = parent.getPaddingTop();
                if (item.isLastItem()) {
                    final int bottomTop = child.getBottom() - getHeaderView(parent, adapterPos).getHeight();
                    if (bottomTop < top) {
                        bottom = bottomTop;
                    } else {
                        bottom = top;
                    }
                } else {
                    bottom = top;
                }
                drawHeader(c, adapterPos, item, left, bottom, right, bottom + getHeaderView(parent, adapterPos).getHeight());
            } else {
                // Lower children draw a header only when they start a section, in the gap
                // getItemOffsets left above their top.
                if (item.isFirstItem()) {
                    top = child.getTop() - getHeaderView(parent, adapterPos).getHeight();
                    drawHeader(c, adapterPos, item, left, top, right, child.getTop());
                }
            }
        }
    }

    /**
     * Untitled sections are neither drawn nor recorded, so they can't be tapped. The translate
     * moves the header, laid out at (0,0), to the target spot, and save/restore keeps that shift
     * off later drawing.
     */
    private void drawHeader(Canvas canvas, int adapterPos, AlbumSectionItem item, int left, int top, int right, int bottom) {
        if (TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        canvas.save();
        canvas.translate(left, top);
        stickyHeader.draw(canvas);
        canvas.restore();
        headerRects.put(adapterPos, new Rect(left, top, right, bottom));
    }

    /**
     * SparseArray keeps keys in ascending order, so when rectangles overlap the lowest adapter
     * position wins; NO_POSITION means the point hit no header.
     */
    public int findHeaderPosition(int x, int y) {
        for (int i = 0; i < headerRects.size(); i++) {
            if (headerRects.get(headerRects.keyAt(i)).contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The position argument does not affect the result: the view depends only on isFeedEnabled. A
     * view is created on first use, its text is refreshed, and it is measured again if that text
     * change requested a layout, since nothing else lays out a detached view.
     */
    public View getHeaderView(RecyclerView parent, int position) {
        boolean isFeedEnabled = false;
        boolean editable = false;
        if (callback != null) {
            isFeedEnabled = callback.isFeedEnabled();
            editable = callback.isEditable();
        }
        if (isFeedEnabled) {
            if (editHeaderView == null) {
                createEditHeader(parent);
            }
            updateHeaderText();
            if (editHeaderView.isLayoutRequested()) {
                remeasureHeader(editHeaderView, parent);
            }
            stickyHeader = editHeaderView;
        } else {
            if (normalHeaderView == null) {
                createNormalHeader(parent);
            }
            updateHeaderText();
            if (normalHeaderView.isLayoutRequested()) {
                remeasureHeader(normalHeaderView, parent);
            }
            stickyHeader = normalHeaderView;
        }
        return stickyHeader;
    }

    /**
     * Uses the same specs as the create methods: exact parent width less horizontal padding,
     * unbounded height, laid out at the origin.
     */
    private void remeasureHeader(View header, RecyclerView parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidthSpec, childHeightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /**
     * Same layout and measuring as the edit header, but the button starts with the edit label.
     */
    private void createNormalHeader(RecyclerView parent) {
        normalHeaderView = LayoutInflater.from(context).inflate(R.layout.album_detail_feed_list_head_decoration, parent, false);
        normalFeedCount = normalHeaderView.findViewById(R.id.album_detail_head_feed_count);
        normalButton = normalHeaderView.findViewById(R.id.album_detail_head_btn);
        int feedCount = callback != null ? callback.getFeedCount() : 0;
        if (normalFeedCount != null) {
            normalFeedCount.setText("动态(" + feedCount + ")");
        }
        if (normalButton != null) {
            normalButton.setText(R.string.edit);
        }
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && callback.isEditable()) {
                    callback.update();
                }
            }
        });

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                normalHeaderView.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                normalHeaderView.getLayoutParams().height);

        normalHeaderView.measure(childWidthSpec, childHeightSpec);
        normalHeaderView.layout(0, 0, normalHeaderView.getMeasuredWidth(), normalHeaderView.getMeasuredHeight());
    }

    /**
     * Only the first header rectangle containing the point is checked. The view's bounds are
     * shifted by that rectangle's origin, which matches the screen only when the view's parent
     * sits at the header's origin. Example: a header drawn at (0, 200) with the button at left
     * 900, top 30, size 150x60 accepts x 900–1050, y 230–290.
     */
    public boolean isPointInHeader(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        for (int i = 0; i < headerRects.size(); i++) {
            Rect rect = headerRects.get(headerRects.keyAt(i));
            if (rect.contains(x, y)) {
                Rect viewRect = new Rect();
                viewRect.set(rect.left + view.getLeft(), rect.top + view.getTop(), rect.left + view.getLeft() + view.getWidth(), rect.top + view.getTop() + view.getHeight());
                return viewRect.contains(x, y);
            }
        }
        return false;
    }

    /**
     * Rewrites the count in both headers only when the count changed. Button labels follow
     * isEditable: finish on the edit view and edit on the normal view when editable, otherwise
     * both are blanked. This overrides the labels the create methods set, because getHeaderView
     * calls it right after creating a view.
     */
    private void updateHeaderText() {
        int feedCount = callback != null ? callback.getFeedCount() : 0;
        if (feedCount != currentFeedCount) {
            currentFeedCount = feedCount;
            if (editFeedCount != null) {
                editFeedCount.setText("动态(" + currentFeedCount + ")");
            }
            if (normalFeedCount != null) {
                normalFeedCount.setText("动态(" + currentFeedCount + ")");
            }
        }
        if (callback != null ? callback.isEditable() : false) {
            if (editButton != null) {
                editButton.setText(R.string.finish);
            }
            if (normalButton != null) {
                normalButton.setText(R.string.edit);
            }
        } else {
            if (editButton != null) {
                editButton.setText("");
            }
            if (normalButton != null) {
                normalButton.setText("");
            }
        }

    }
}
