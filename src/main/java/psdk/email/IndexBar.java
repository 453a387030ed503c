/*
 * Draws a vertical strip of index labels and turns touches on it into a selected label. Labels
 * from mIndexDatas are spaced mGapHeight apart below a top margin, and onTouchEvent maps the touch
 * y back to a slot with the same layout, highlights it through position and reports it to the
 * listener. The listener installed in init shows the label in an optional overlay TextView. It
 * also scrolls the attached LinearLayoutManager to the first Region past the custom entries whose
 * sortLetters starts with that label. mGapHeight depends on both the view height and the label
 * count, so it is recomputed when either one arrives.
 */
package psdk.email;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Keep;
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

/**
 * 自定义索引条
 */
@Keep
public class IndexBar extends View {
    /**
     * Last size given to onSizeChanged; both stay 0 until the first layout, so a gap computed
     * before then is based on height 0.
     */
    private int mWidth,mHeight;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Height of one label slot in pixels. Example: height 1000, no padding, margin 300 and 20
     * labels give (1000 - 600) / 20 = 20, with integer division dropping any remainder.
     */
    private int mGapHeight;
    /**
     * Empty space above the first label and below the last one: 150dp by default, or 80dp after
     * setIsLite(true).
     */
    private int mIndexbarMargin;
    /**
     * Index of the touched label, drawn in the highlight colour; -1 when no touch is in progress.
     */
    private int position = -1;
    private List<String> mIndexDatas;
    /**
     * Full list shown by the scrolled list; its first mCustomDatas.size() entries are skipped when
     * searching for a label.
     */
    private List<Region> mSourceDatas;
    private List<Region> mCustomDatas;

    private Paint mPaint;

    private void init() {
        // 12dp converted to pixels for the current density; for example, density 2 gives 24.
        int textSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,getResources().getDisplayMetrics());
        mIndexbarMargin= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150,getResources().getDisplayMetrics());
        mIndexDatas = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.parseColor("#999999"));
        // Default behaviour. A later setmOnIndexPressedListener replaces it, and the overlay and
        // scrolling then stop unless the new listener does them.
        setmOnIndexPressedListener(new OnIndexPressedListener() {
            @Override
            public void onIndexPressed(int index, String text) {
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(text);
                }
                if (mLayoutManager != null) {
                    int count = getPosByTag(text);
                    // getPosByTag returns either -1 or an index at or past mCustomDatas.size(), so
                    // this scrolls only on a match. For example, a label with no matching Region
                    // gives -1 and leaves the list where it is.
                    if(count>=mCustomDatas.size()) {
                        mLayoutManager.scrollToPositionWithOffset(count, 0);
                    }
                }
            }

            @Override
            public void onIndexReleased() {
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
            }
        });
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only narrows the margin; false keeps the current value. mGapHeight is not recomputed here,
     * so after layout the new margin takes effect on the next setmSourceDatas or size change.
     */
    public IndexBar setIsLite(boolean isLite) {
        if (isLite) {
            mIndexbarMargin= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,80,getResources().getDisplayMetrics());
        }
        return this;
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        this.mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        return this;
    }
    /**
     * Stores the three lists as given, replacing the empty index list made in init. The gap is
     * recomputed only when both the source and index lists are non-empty.
     */
    public IndexBar setmSourceDatas(List<Region> mSourceDatas,List<Region> mCustomDatas,List<String> mIndexDatas) {
        this.mSourceDatas = mSourceDatas;
        this.mCustomDatas=mCustomDatas;
        this.mIndexDatas=mIndexDatas;
        initSourceDatas();
        return this;
    }

    private void initSourceDatas() {
        if (mSourceDatas != null && !mSourceDatas.isEmpty()) {
            if(mIndexDatas!=null&&mIndexDatas.size()!=0) {
                computeGapHeight();
            }
        }
    }
    /**
     * Callers check that mIndexDatas is non-empty first, because this divides by its size.
     */
    private void computeGapHeight() {
        //减去paddingTop, paddingBottom, 首尾 还有数据之间的间隙。
        mGapHeight = (mHeight - getPaddingTop() - getPaddingBottom() - mIndexbarMargin * 2) / mIndexDatas.size();
    }

    public interface OnIndexPressedListener {
        /**
         * 当某一项被点击
         * @param index 第几项
         * @param text 当前项的文本内容
         */
        void onIndexPressed(int index, String text);

        /**
         * 当按压抬起时
         */
        void onIndexReleased();
    }
    /**
     * Returns the first position, from mCustomDatas.size() on, whose sortLetters begins with tag.
     * For example, with 3 custom entries and tag "B", the search starts at 3 and stops at the
     * first "B" entry. mCustomDatas must be non-null, and each searched sortLetters must be
     * non-empty.
     */
    private int getPosByTag(String tag) {
        if (mSourceDatas == null || mSourceDatas.isEmpty()) {
            return -1;
        }
        if (TextUtils.isEmpty(tag)) {
            return -1;
        }
        for (int i = mCustomDatas.size(); i < mSourceDatas.size(); i++) {
            if(tag.equals(mSourceDatas.get(i).sortLetters.substring(0,1))) {
                return i;
            }
        }
        return -1;
    }

    public OnIndexPressedListener getmOnIndexPressedListener() {
        return mOnIndexPressedListener;
    }

    public void setmOnIndexPressedListener(OnIndexPressedListener onIndexPressedListener) {
        this.mOnIndexPressedListener = onIndexPressedListener;
    }
    private IndexBar.OnIndexPressedListener mOnIndexPressedListener;

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制文本
        int paddingTop =getPaddingTop();
        // Top of the first slot; slot i starts mGapHeight * i below it.
        int py = paddingTop+mIndexbarMargin;
        // px为文字最左边开始的位置, 这里设置为居中显示, 即为 (mWidth/2) - (textWidth/2)
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String text = mIndexDatas.get(i);
            if(position==i) {
                mPaint.setColor(Color.parseColor("#0bbe06"));
            } else {
                mPaint.setColor(Color.parseColor("#999999"));
            }
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // Centres the text vertically in its slot, where fontMetrics.top is negative and
            // bottom positive. For example, gap 20, top -11 and bottom 3 give (20 - 3 + 11) / 2 =
            // 14 from the slot top.
            float baseLineY=(mGapHeight-fontMetrics.bottom-fontMetrics.top)/2;
            canvas.drawText(text, (mWidth/2f) - (mPaint.measureText(text)/2), py + baseLineY + (mGapHeight * i), mPaint);
        }
    }
   /**
    * Reused by onMeasure for every label so measuring allocates no new Rect.
    */
   Rect indexBounds = new Rect();
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int dw=0;
        int dh=0;
        // Finds the widest and tallest label bounds; the desired size uses these, not the sum of
        // the widths.
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String text = mIndexDatas.get(i);
            mPaint.getTextBounds(text, 0, text.length(), indexBounds);
            dw = Math.max(indexBounds.width(), dw);
            dh = Math.max(indexBounds.height(), dh);
        }

        int desireW = dw;
        // One tallest-label height per label; margins and padding are not included in this desired
        // height.
        int desireH = mIndexDatas.size()*dh;
        // AT_MOST caps the desired size at the parent's limit, EXACTLY takes the parent's size,
        // and UNSPECIFIED keeps the desired size.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                desireW = Math.min(desireW, widthSize);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                desireW = widthSize;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                desireH = Math.min(desireH, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                desireH = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        setMeasuredDimension(desireW, desireH);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // The empty check keeps computeGapHeight from dividing by zero.
        if (mIndexDatas != null && !mIndexDatas.isEmpty()) {
            computeGapHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Inverts the draw layout. Example: y 350, padding 0, margin 300 and gap 20 give
                // 50 / 20 = 2. A touch just inside the top margin, such as y 290, gives -0.5,
                // which the int cast truncates to 0.
                int index = (int)((event.getY()-getPaddingTop()-mIndexbarMargin) / mGapHeight);
                // Clamping lets a drag above or below the strip keep selecting the first or last
                // label.
                if (index < 0) {
                    index = 0;
                } else if (index >= mIndexDatas.size()) {
                    index = mIndexDatas.size() - 1;
                }
                position = index;
                invalidate();

                // The range check matters only for an empty list, where clamping leaves the index
                // at 0 or -1.
                if (mOnIndexPressedListener != null && index > -1 && index < mIndexDatas.size()) {
                    mOnIndexPressedListener.onIndexPressed(index, mIndexDatas.get(index));
                }

                break;
            // Up, cancel and any other action clear the highlight and report a release.
            default:
                position = -1;
                invalidate();
                if (mOnIndexPressedListener != null) {
                    mOnIndexPressedListener.onIndexReleased();
                }
        }

        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
