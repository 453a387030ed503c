/*
 * Draws an optional frame and background behind a TextView's text: a rectangle, a pill with two
 * rounded ends, or a shape rounded only on the left, chosen by the Type enum or the outer_frame
 * XML attribute. The constructor reads type, colors and stroke width from attributes, and
 * onMeasure adds padding derived from the measured height so the text clears the rounded ends.
 * onMeasure also empties the cached path and arcs, and onDraw rebuilds them from the canvas clip
 * bounds on the next draw, which keeps shape and size in step. An optional listener, held weakly,
 * receives the canvas after the text is drawn.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.textview.R;

public class OuterFrameTextView extends TextView
{
    /**
     * Per instance, so each view keeps its own stroke width; init and setLineWidthIternal set it
     * for this view only.
     */
    private int LINE_WIDTH;
    /**
     * As a frame color, -1 means the stroke follows the current text color.
     */
    public static final int DEFAULT_BORDER_COLOR = -1;
    private Rect clipBounds = new Rect();
    private Paint outerFramePaint;
    private Type type = Type.NON;
    /**
     * Set once onMeasure has applied the automatic padding at least once.
     */
    private boolean initChange;
    /**
     * Left padding last applied; -1 forces onMeasure to recompute the padding after a type change.
     */
    private int left = -1;
    /**
     * Outline for the round types, built lazily in onDraw and emptied by each measure; it stays
     * null until a round type is first chosen.
     */
    private Path path;
    private RectF leftArc;
    private RectF rightArc;
    /**
     * Fill for the background; null means only the frame is drawn.
     */
    private Paint bgPaint;
    private int mOuterFrameColor = -1;
    /**
     * When a background is set, the frame is stroked only if this flag is true or the view is
     * selected.
     */
    private boolean isNeedOutFrame;
    /**
     * Held weakly, so the caller must keep its own reference or the callback stops being invoked.
     */
    private WeakReference<IPostDrawListener> postDrawListener;

    public OuterFrameTextView(Context context)
    {
        this(context, null); } 
    @Deprecated
    public void setLINE_WIDTH(float lineWidth) {
        LINE_WIDTH = ViewDensityUtils.dpToPx(getContext(), lineWidth);
        this.outerFramePaint.setStrokeWidth(LINE_WIDTH);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();

        // Attributes are read after init, so an out_frame_line_width given in XML overrides the
        // default width, which also serves as its fallback.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OuterFrameTextView, defStyle, 0);
        try
        {
            int typeNum;
            if (a != null) {
                typeNum = a.getInt(R.styleable.OuterFrameTextView_outer_frame, 0);
                int bgColor = a.getColor(R.styleable.OuterFrameTextView_out_frame_bg, -1);
                int frameColor = a.getColor(R.styleable.OuterFrameTextView_out_frame_color, -1);
                // getDimension returns pixels, which is what setLineWidthIternal expects, whereas
                // setlineWidth takes dp.
                float lineWidth = a.getDimension(R.styleable.OuterFrameTextView_out_frame_line_width, LINE_WIDTH);
                // Unknown values such as 6 leave the type at NON. The type is applied before the
                // background color because the background setter ignores calls while the type is
                // NON.
                setOuterFrameTypenIternal(Type.NON);
                switch (typeNum)
                {
                case 0:
                    setOuterFrameTypenIternal(Type.NON);
                    break;
                case 1:
                    setOuterFrameTypenIternal(Type.RECT);
                    break;
                case 2:
                    setOuterFrameTypenIternal(Type.ROUND);
                    break;
                case 3:
                    setOuterFrameTypenIternal(Type.ROUND_PADDING);
                    break;
                case 4:
                    setOuterFrameTypenIternal(Type.RECT_PADDING);
                    break;
                case 5:
                    setOuterFrameTypenIternal(Type.ROUND_LEFT);
                }

                setOuterFrameBgColorIternal(bgColor);
                setOuterFrameColorInternal(frameColor);
                setLineWidthIternal(lineWidth);
            }
        } finally {
            if (a != null)
                a.recycle();
        }
    }

    private void init() {
        // Sets this view's width to the default on construction.
        LINE_WIDTH = ViewDensityUtils.dpToPx(getContext(), 0.75F);
        this.outerFramePaint = new Paint();
        this.outerFramePaint.setAntiAlias(true);
        // The stroke width starts here; setLineWidthIternal keeps it in step with LINE_WIDTH.
        this.outerFramePaint.setStrokeWidth(LINE_WIDTH);
        this.outerFramePaint.setStyle(Paint.Style.STROKE);
        this.isNeedOutFrame = false;
        // Gravity 17 centers the text on both axes.
        setGravity(17);
        // Below API 17 the view uses a software layer.
        if (Build.VERSION.SDK_INT < 17)
            setLayerType(1, null);
    }

    public void setNeedOutFrame(boolean needOutFrame)
    {
        this.isNeedOutFrame = needOutFrame;
    }

    /**
     * Ignored while the type is NON. A value of -1 removes the background, and only a real color
     * triggers a redraw.
     */
    public void setOuterFrameBgColor(int color)
    {
        if (this.type == Type.NON) {
            return;
        }
        if (color != -1) {
            setOuterFrameBgColorIternal(color);

            invalidate();
        } else {
            this.bgPaint = null;
        }
    }

    /**
     * Stores the color and redraws; no layout is needed because the padding does not depend on
     * color.
     */
    public void setOuterFrameColor(int color)
    {
        setOuterFrameColorInternal(color);

        invalidate();
    }

    private void setOuterFrameBgColorIternal(int color)
    {
        if (this.type == Type.NON) {
            return;
        }
        if (color != -1) {
            this.bgPaint = new Paint();
            this.bgPaint.setAntiAlias(true);
            this.bgPaint.setColor(color);
            this.bgPaint.setStyle(Paint.Style.FILL);
        } else {
            this.bgPaint = null;
        }
    }

    private void setOuterFrameColorInternal(int color)
    {
        this.mOuterFrameColor = color;
    }

    /**
     * Requests a layout rather than only a redraw, because the type decides the automatic padding
     * and onMeasure must recompute it.
     */
    public void setOuterFrameType(Type type)
    {
        if (this.type == type)
            return;
        setOuterFrameTypenIternal(type);

        requestLayout();
    }

    /**
     * Resets left so the next measure re-applies padding; only the rounded types get path and arc
     * objects, and the left-rounded type has no right arc.
     */
    private void setOuterFrameTypenIternal(Type type)
    {
        if (this.type == type)
            return;
        this.type = type;
        this.left = -1;
        switch (type) {
        case ROUND_LEFT:
            this.rightArc = null;
            this.path = new Path();
            this.leftArc = new RectF();
            break;
        case ROUND_PADDING:
        case ROUND:
            this.rightArc = new RectF();
            this.path = new Path();
            this.leftArc = new RectF();
            break;
        default:
            break;
        }
    }

    protected void onDraw(Canvas canvas)
    {
        if (this.type != Type.NON) {
            canvas.getClipBounds(this.clipBounds);
            // The bounds are inset by the stroke width whenever a stroke will be drawn, so a
            // 2-pixel line stays inside the view; a filled background with no stroke keeps the
            // full bounds.
            if ((this.bgPaint == null) || (this.isNeedOutFrame) || (isSelected())) {
                this.clipBounds.top += LINE_WIDTH;
                this.clipBounds.left += LINE_WIDTH;
                this.clipBounds.right -= LINE_WIDTH;
                this.clipBounds.bottom -= LINE_WIDTH;
            }
            // A value of -1 makes the frame follow the text color, including color changes driven
            // by view state.
            if (this.mOuterFrameColor == -1)
                this.outerFramePaint.setColor(getCurrentTextColor());
            else {
                this.outerFramePaint.setColor(this.mOuterFrameColor);
            }

            switch (this.type)
            {
            case RECT:
            case RECT_PADDING:
                // With a background, the fill is drawn and the frame is added only when it is
                // required or the view is selected; without a background, only the frame is drawn.
                if (this.bgPaint != null) {
                    canvas.drawRect(this.clipBounds, this.bgPaint);
                    if ((this.isNeedOutFrame) || (isSelected()))
                        canvas.drawRect(this.clipBounds, this.outerFramePaint);
                } else {
                    canvas.drawRect(this.clipBounds, this.outerFramePaint);
                }
                break;
            case ROUND_LEFT:
            case ROUND_PADDING:
            case ROUND:
                // The path is rebuilt only after onMeasure has emptied it, so repeated draws reuse
                // it. For bounds 0,0,100,40 it starts at 20,40, arcs around the left half circle
                // in 0,0,40,40 from 90 to 270 degrees, runs to 80,0, arcs around 60,0,100,40 back
                // down, and closes at 20,40.
                if ((this.path != null) && (this.path.isEmpty())) {
                    this.path.moveTo(this.clipBounds.left + this.clipBounds.height() / 2.0F, this.clipBounds.bottom);

                    this.leftArc.left = this.clipBounds.left;
                    this.leftArc.top = this.clipBounds.top;
                    this.leftArc.right = ((float) this.clipBounds.left + this.clipBounds.height());
                    this.leftArc.bottom = this.clipBounds.bottom;

                    this.path.arcTo(this.leftArc, 90.0F, 180.0F);
                    if (this.rightArc != null) {
                        this.path.lineTo(this.clipBounds.right - this.clipBounds.height() / 2.0F, this.clipBounds.top);

                        this.rightArc.left = (this.clipBounds.right - this.clipBounds.height());
                        this.rightArc.top = this.clipBounds.top;
                        this.rightArc.right = this.clipBounds.right;
                        this.rightArc.bottom = this.clipBounds.bottom;

                        this.path.arcTo(this.rightArc, 270.0F, 180.0F);
                    } else {
                        // ROUND_LEFT has no right arc, so its right side has square corners: with
                        // the same bounds the path goes to 100,0 and then to 100,40.
                        this.path.lineTo(this.clipBounds.right, this.clipBounds.top);

                        this.path.lineTo(this.clipBounds.right, this.clipBounds.bottom);
                    }
                    this.path.lineTo(this.clipBounds.left + this.clipBounds.height() / 2.0F, this.clipBounds.bottom);

                    this.path.close();

                    this.outerFramePaint.setAntiAlias(true);
                }
                if (this.mOuterFrameColor == -1)
                    this.outerFramePaint.setColor(getCurrentTextColor());
                else {
                    this.outerFramePaint.setColor(this.mOuterFrameColor);
                }

                if (this.bgPaint != null) {
                    canvas.drawPath(this.path, this.bgPaint);
                    if ((this.isNeedOutFrame) || (isSelected()))
                        canvas.drawPath(this.path, this.outerFramePaint);
                } else {
                    canvas.drawPath(this.path, this.outerFramePaint);
                }
                break;
            default:
                break;
            }

        }

        // The text draws after the frame so it sits on top, and the listener then draws over both.
        super.onDraw(canvas);
        if (this.postDrawListener != null) {
            IPostDrawListener listener = this.postDrawListener.get();
            if (listener != null)
                listener.onDraw(canvas);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Clearing the cached shape here makes the next onDraw rebuild it for the new size.
        if (this.path != null) {
            this.path.reset();
        }
        if (this.leftArc != null) {
            this.leftArc.setEmpty();
        }
        if (this.rightArc != null) {
            this.rightArc.setEmpty();
        }
        // With no frame, any left padding is removed by zeroing all four sides.
        if (this.type == Type.NON) {
            if (getPaddingLeft() != 0)
                setPadding(0, 0, 0, 0);
        } else {
            // When the measured height exceeds the screen height, the automatic padding is
            // skipped.
            if (getMeasuredHeight() > getResources().getDisplayMetrics().heightPixels) {
                return;
            }
            setGravity(17);
            // Only ROUND, ROUND_LEFT and RECT get automatic padding; the _PADDING types keep
            // whatever padding the caller set. Because setPadding records its left value in left,
            // this check fails again once the padding is applied, until a type change resets left
            // to -1.
            if (((this.type == Type.ROUND) || (this.type == Type.ROUND_LEFT) || (this.type == Type.RECT)) && ((this.left != getPaddingLeft()) || (!this.initChange)))
            {
                this.left = (getMeasuredHeight() / 2);
                this.initChange = true;
                // For a measured height of 40 and a 2-pixel stroke the padding is 20, 5, 20, 6, or
                // 20, 5, 10, 6 for ROUND_LEFT; measuring again lets the text lay out within the
                // new padding.
                setPadding(getMeasuredHeight() / 2, 2 * LINE_WIDTH + 1, this.type == Type.ROUND_LEFT ? this.left / 2 : getMeasuredHeight() / 2, 3 * LINE_WIDTH);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Converts dp to pixels and requests a layout, so the measure empties the path and the next
     * draw rebuilds it with the new stroke.
     */
    public void setlineWidth(float lineWidth)
    {
        setLineWidthIternal(ViewDensityUtils.dpToPx(getContext(), lineWidth));
        requestLayout();
    }

    public void setLineWidthIternal(float lineWidth) {
        // Truncates to whole pixels and applies the width to this view's frame stroke.
        LINE_WIDTH = (int)lineWidth;
        this.outerFramePaint.setStrokeWidth(LINE_WIDTH);
    }

    /**
     * Records the left padding so onMeasure can tell whether its automatic padding is still in
     * place.
     */
    public void setPadding(int left, int top, int right, int bottom)
    {
        super.setPadding(left, top, right, bottom);
        this.left = left;
    }

    @Deprecated
    public void settOuterFrameBgColor(int color)
    {
        setOuterFrameBgColor(color);
    }

    public void setPostDrawListener(IPostDrawListener listener) {
        this.postDrawListener = new WeakReference<>(listener);
    }

    public static abstract interface IPostDrawListener
    {
        public abstract void onDraw(Canvas paramCanvas);
    }

    /**
     * The declaration order matches the outer_frame XML values 0 to 5 used in the constructor.
     */
    public static enum Type
    {
        NON, RECT, ROUND, ROUND_PADDING, RECT_PADDING, ROUND_LEFT;
    }
}
