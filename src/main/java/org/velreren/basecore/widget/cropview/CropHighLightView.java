/*
 * Draws a crop frame over an image: it dims everything outside the frame, draws a 3x3 grid inside
 * it and L-shaped marks at its corners, and lets the user drag or resize the frame by touch. The
 * caller gives the image bounds with setImageRect and the starting frame with initCropRect, then
 * reads the result with getCropRect, which returns the same RectF the view keeps editing. A touch
 * picks a mode from where the first finger lands and stores it in mPrivateFlags. translateCropView
 * applies each movement according to that mode, clamps it to the image bounds and a minimum size,
 * and redraws.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.android.corejar.debug.DebugLog;

public class CropHighLightView extends View{
    private static final String TAG = "CropHighLightView";
    private boolean mSaving = false;        //保存的过程中不能在拖动这个裁切框

    /**
     * Bounds the frame may not leave; setImageRect makes it the same object as mMaskRect.
     */
    private RectF mImageRect;
    /**
     * Scratch rect rebuilt on every draw as mRealCropRect shrunk by the corner-mark thickness.
     */
    private RectF mCropRect;
    /**
     * The frame in view coordinates; touch handling edits this object in place.
     */
    private RectF mRealCropRect;
    private Paint mFencePaint;
    private Paint mAnglePaint;
    private Paint mMaskPaint;
    private RectF mMaskRect;

    private Path mPath;
    private float mScaleSlop;
    /**
     * Touch tolerance around an edge in pixels; init replaces this default with 15dp.
     */
    private int mHysteresis = 30;
    /**
     * Number of grid cells along each side, so 4 lines are drawn in each direction.
     */
    private int mFenceSize = 3;
    private int mAngleWidth;
    private int mAngleHeight;
    private int mCropStrokeWidth = 1;
    private float mMinCropWidth = 80f;
    private float mMinCropHeight = 80f;

    private float mLastX;
    private float mLastY;
    /**
     * Bits holding the current gesture mode; a new mode is set only after clearing these bits, and
     * translateCropView compares the masked value for equality, so each mode value must be
     * distinct.
     */
    private static final int FLAG_MODE_MASK = 0x1F00;       //  1.1111 0000 0000
    private int mPrivateFlags = 0;
    private static final int FLAG_MOVE = 0x100;             //  1.0000 0000
    /**
     * The corner and edge values all contain this bit, but this value on its own means a
     * two-finger pinch.
     */
    private static final int FLAG_SCALE = 0x1000;           //  1.0000 0000 0000

    private static final int FLAG_SCALE_LEFT_TOP = 0x1500;  //缩放
    private static final int FLAG_SCALE_RIGHT_TOP = 0x1700;
    private static final int FLAG_SCALE_LEFT_BOTTOM = 0x1600;
    private static final int FLAG_SCALE_RIGHT_BOTTOM = 0x1800;
    private static final int FLAG_SCALE_TOP = 0x1300;
    private static final int FLAG_SCALE_BOTTOM = 0x1400;
    private static final int FLAG_SCALE_LEFT = 0x1100;
    private static final int FLAG_SCALE_RIGHT = 0x1200;

    /**
     * Distance between the first two pointers when the last pinch step was applied.
     */
    private float mLastDistance = 0f;




    public CropHighLightView(Context context) {
        super(context);
        init();
    }

    public CropHighLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropHighLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFencePaint = new Paint();
        mFencePaint.setAntiAlias(true);//抗锯齿
        mFencePaint.setColor(Color.parseColor("#ffffff"));
        mFencePaint.setStyle(Paint.Style.FILL);

        mAnglePaint = new Paint();
        mAnglePaint.setAntiAlias(true);//抗锯齿
        mAnglePaint.setColor(Color.parseColor("#0bbe06"));
        mAnglePaint.setStyle(Paint.Style.FILL);

        mMaskPaint = new Paint();
        mMaskPaint.setARGB(125, 0, 0, 0);

        mPath = new Path();
        mCropRect = new RectF();
        // The dp values below override the pixel defaults given in the field declarations.
        mScaleSlop = dp2px(2);
        mHysteresis = dp2px(15);
        mMinCropWidth = dp2px(40);
        mMinCropHeight = dp2px(40);
        mCropStrokeWidth = dp2px(1);

        mAngleWidth = dp2px(20);
        mAngleHeight = dp2px(2);
        // Software layers are needed here because onDraw uses clipPath, which hardware
        // acceleration does not support before API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //API 18以下使用软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Creates a new rect at the origin, so a RectF obtained earlier from getCropRect stops
     * following the view.
     */
    public void initCropRect(float cropWidth, float cropHeight) {
        mRealCropRect = new RectF(0, 0, cropWidth, cropHeight);
    }

    public RectF getCropRect() {
        return mRealCropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until initCropRect has run; mMaskRect must also be set by setImageRect
        // before this point.
        if (mPath != null && mRealCropRect != null) {
            mCropRect.set(mRealCropRect);
            // Shrinking by the corner thickness keeps the grid and the clear hole inside the
            // corner marks.
            mCropRect.inset(mAngleHeight, mAngleHeight);

            canvas.save();
            mPath.reset();
            mPath.addRect(mCropRect, Path.Direction.CW);
            // A DIFFERENCE clip lets the mask paint everywhere except the hole.
            canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            canvas.drawRect(mMaskRect, mMaskPaint);
            canvas.restore();

            drawFence(canvas);
            drawAngle(canvas);
        }
    }

    private void drawFence(Canvas canvas) {
        float left = mCropRect.left;
        float right = mCropRect.right;
        float top = mCropRect.top;
        float bottom = mCropRect.bottom;
        float cropStrokeWidth = mCropStrokeWidth;
        float tmpLeft;
        float tmpRight;
        float tmpTop;
        float tmpBottom;
        // For example, a 300px-wide frame with 3 cells gives vertical lines at left+0, 100, 200
        // and 300.
        float grid_width = (right - left) / mFenceSize;
        float grid_height = (bottom - top) / mFenceSize;
        for (int i = 0; i <= mFenceSize; i++) {
            //竖线的左边x坐标
            tmpLeft = left + grid_width * i;
            //竖线的右边x坐标
            tmpRight = tmpLeft + cropStrokeWidth;
            //横线的上边y坐标
            tmpTop = top + grid_height * i;
            //横线的下边y坐标
            tmpBottom = tmpTop + cropStrokeWidth;

            // The last line is moved back by the stroke width so it stays inside the frame instead
            // of hanging past its edge.
            if (i == mFenceSize) {
                tmpLeft -= cropStrokeWidth;
                tmpRight -= cropStrokeWidth;
                tmpTop -= cropStrokeWidth;
                tmpBottom -= cropStrokeWidth;
            }
            //画对应的竖线
            canvas.drawRect(tmpLeft, top, tmpRight, bottom, mFencePaint);
            //画对应的横线
            canvas.drawRect(left, tmpTop, right, tmpBottom, mFencePaint);
        }
    }

    /**
     * Each corner gets two bars mAngleWidth long and mAngleHeight thick, drawn on the unshrunk
     * frame so they sit outside the grid.
     */
    private void drawAngle(Canvas canvas) {
        float left = mRealCropRect.left;
        float right = mRealCropRect.right;
        float top = mRealCropRect.top;
        float bottom = mRealCropRect.bottom;
        //左上角
        canvas.drawRect(left, top, left + mAngleWidth, top + mAngleHeight, mAnglePaint);
        canvas.drawRect(left, top, left + mAngleHeight, top + mAngleWidth, mAnglePaint);
        //右上角
        canvas.drawRect(right - mAngleWidth, top, right, top + mAngleHeight, mAnglePaint);
        canvas.drawRect(right - mAngleHeight, top, right, top + mAngleWidth, mAnglePaint);
        //左下角
        canvas.drawRect(left, bottom - mAngleHeight, left + mAngleWidth, bottom, mAnglePaint);
        canvas.drawRect(left, bottom - mAngleWidth, left + mAngleHeight, bottom, mAnglePaint);
        //右下角
        canvas.drawRect(right - mAngleWidth, bottom - mAngleHeight, right, bottom, mAnglePaint);
        canvas.drawRect(right - mAngleHeight, bottom - mAngleWidth, right, bottom, mAnglePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false from ACTION_DOWN means the view gets no further events of that gesture
        // while saving.
        if (mSaving) {
            return false;
        }
        switch (event.getActionMasked()) {
            //第一根手指放下
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // computeMode ORs its mode into mPrivateFlags, so it relies on the previous
                // ACTION_UP or ACTION_CANCEL having cleared the mode bits.
                computeMode(mLastX, mLastY);
                DebugLog.v(TAG, "mode = ", " = " , mPrivateFlags);
                DebugLog.v(TAG, "ACTION_DOWN id" , " = " , event.getPointerId(event.getActionIndex()));
                break;
            //多根手指放下(第二根手指放下)
            case MotionEvent.ACTION_POINTER_DOWN:
                DebugLog.v(TAG, "ACTION_POINTER_DOWN id" , " = " , event.getPointerId(event.getActionIndex()));
                mLastDistance = computeDistance(event);
                // A second finger always switches to pinch mode, whatever edge or corner the first
                // finger grabbed.
                mPrivateFlags &= ~FLAG_MODE_MASK;
                mPrivateFlags |= FLAG_SCALE;
                break;
            //手指移动
            case MotionEvent.ACTION_MOVE:
                //有一根手指默认走滑动事件，要是有多根手指，这里一般是2根手指了，就会走缩放流程
                if (event.getPointerCount() == 1) {
                    // Uses pointer index 0 and moves by the change since the last event.
                    float deltaX = event.getX() - mLastX;
                    float deltaY = event.getY() - mLastY;
                    translateCropView(deltaX, deltaY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                } else if (event.getPointerCount() > 1) {
                    float currentDistance = computeDistance(event);
                    // The distance shrinking gives a positive delta, which makes the pinch branch
                    // shrink the frame; spreading the fingers grows it.
                    float deltaDistance = mLastDistance - currentDistance;
                    // Changes below the slop are ignored and mLastDistance is kept, so small steps
                    // add up until they pass the threshold.
                    if (Math.abs(deltaDistance) >= mScaleSlop) {
                        translateCropView(deltaDistance, deltaDistance);
                        mLastDistance = currentDistance;
                    }
                }
                break;
            //多根手指中的某指抬起，但是手指不完
            case MotionEvent.ACTION_POINTER_UP:
                DebugLog.v(TAG, "ACTION_POINTER_UP id" , " = " , event.getPointerId(event.getActionIndex()), "count = " , event.getPointerCount());
                mLastDistance = computeDistance(event);
                // The count still includes the lifting finger, so 2 means one finger remains: the
                // mode goes back to move, and its position becomes the reference so the next move
                // does not jump.
                if (event.getPointerCount() == 2) {
                    mPrivateFlags &= ~FLAG_MODE_MASK;
                    mPrivateFlags |= FLAG_MOVE;
                    int index = (event.getActionIndex() == 0) ? 1 : 0;
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                } else {
                    int index0, index1;
                    // With three or more fingers, the distance is measured between two that stay
                    // down: if index 0 lifts, 1 and 2 are used; if index 1 lifts, 0 and 2;
                    // otherwise 0 and 1.
                    index1 = (event.getActionIndex() == 0) ? 2 : (event.getActionIndex() == 1) ? 2 : 1;
                    index0 = (event.getActionIndex() == 0) ? 1 : 0;
                    float x = event.getX(index0) - event.getX(index1);
                    float y = event.getY(index0) - event.getY(index1);
                    mLastDistance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                }
                break;
            //最后一根手指抬起
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPrivateFlags &= ~FLAG_MODE_MASK;
                DebugLog.v(TAG, "ACTION_UP id", " = ", event.getPointerId(event.getActionIndex()));
                mLastDistance = 0f;
                break;
            default:
                DebugLog.v(TAG, "ACTION", " = ", event.getAction());
                break;
        }
        // Every event is consumed so that the gesture keeps reaching this view.
        return true;
    }

    /**
     * Measures only pointers 0 and 1, and gives 0 when there is just one pointer.
     */
    private float computeDistance(MotionEvent event) {
        float distance = 0;
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        }
        return distance;
    }


    /**
     * Corners are tested before edges. For example, with the left edge at 100, the top edge at 100
     * and a 30px tolerance, a touch at (110, 95) picks the left-top corner. Any point not near an
     * edge, inside or outside the frame, gives move.
     */
    private void computeMode(float x, float y) {
        float left = mRealCropRect.left;
        float right = mRealCropRect.right;
        float top = mRealCropRect.top;
        float bottom = mRealCropRect.bottom;
        if (containPoint(x, left)) {
            if (containPoint(y, top)) {
                mPrivateFlags |= FLAG_SCALE_LEFT_TOP;
            } else if (containPoint(y, bottom)) {
                mPrivateFlags |= FLAG_SCALE_LEFT_BOTTOM;
            } else if (top < y && y < bottom) {
                mPrivateFlags |= FLAG_SCALE_LEFT;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else if (containPoint(x, right)) {
            if (containPoint(y, top)) {
                mPrivateFlags |= FLAG_SCALE_RIGHT_TOP;
            } else if (containPoint(y, bottom)) {
                mPrivateFlags |= FLAG_SCALE_RIGHT_BOTTOM;
            } else if (top < y && y < bottom) {
                mPrivateFlags |= FLAG_SCALE_RIGHT;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else if (containPoint(y, top)) {
            if (left < x && x < right) {
                mPrivateFlags |= FLAG_SCALE_TOP;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else if (containPoint(y, bottom)) {
            if (left < x && x < right) {
                mPrivateFlags |= FLAG_SCALE_BOTTOM;
            } else {
                mPrivateFlags |= FLAG_MOVE;
            }
        } else {
            mPrivateFlags |= FLAG_MOVE;
        }
    }

    /**
     * True when target is within mHysteresis of actual on either side, ends included.
     */
    private boolean containPoint(float target, float actual) {
        return actual - mHysteresis <= target && target <= actual + mHysteresis;
    }

    /**
     * Flag 1 checks a low edge (left or top): it must stay at or past the image bound and leave at
     * least axisLen before the opposite edge. Flag 2 checks a high edge mirrored. For example,
     * with left 100, right 300, minimum 80 and image left 50, a delta of -60 fails (40 < 50) and a
     * delta of 150 fails (250+80 > 300).
     */
    private boolean checkMoveValidity(float delta, float actual, float valid1, float valid2, float axisLen, int flag) {
        if (flag == 1) {
            if (actual + delta >= valid1 && actual + delta + axisLen <= valid2) {
                return true;
            }
        } else if (flag == 2) {
            if (actual + delta <= valid1 && actual + delta - axisLen >= valid2) {
                return true;
            }
        }
        return false;
    }

    private void translateCropView(float deltaX, float deltaY) {
        // With no mode bits set, nothing changes but the view is still redrawn.
        switch (mPrivateFlags & FLAG_MODE_MASK) {
            case FLAG_MOVE:
                // An axis is applied only if the whole frame stays inside the image; otherwise
                // that axis is dropped for this event, so a fast drag stops short of the edge
                // instead of snapping to it.
                if (mRealCropRect.left + deltaX >= mImageRect.left && mRealCropRect.right + deltaX <= mImageRect.right) {
                    deltaX = deltaX;
                } else {
                    deltaX = 0f;
                }
                if (mRealCropRect.top + deltaY >= mImageRect.top && mRealCropRect.bottom + deltaY <= mImageRect.bottom) {
                    deltaY = deltaY;
                } else {
                    deltaY = 0f;
                }
                mRealCropRect.offset(deltaX, deltaY);
                break;
            // Each axis is checked on its own, so one direction can move while the other is
            // blocked.
            case FLAG_SCALE_LEFT_TOP:
                if (checkMoveValidity(deltaX, mRealCropRect.left, mImageRect.left, mRealCropRect.right, mMinCropWidth, 1)) {
                    mRealCropRect.left += deltaX;
                }
                if (checkMoveValidity(deltaY, mRealCropRect.top, mImageRect.top, mRealCropRect.bottom, mMinCropHeight, 1)) {
                    mRealCropRect.top += deltaY;
                }
                break;
            case FLAG_SCALE_RIGHT_BOTTOM:
                if (checkMoveValidity(deltaX, mRealCropRect.right, mImageRect.right, mRealCropRect.left, mMinCropWidth, 2)) {
                    mRealCropRect.right += deltaX;
                }
                if (checkMoveValidity(deltaY, mRealCropRect.bottom, mImageRect.bottom, mRealCropRect.top, mMinCropHeight, 2)) {
                    mRealCropRect.bottom += deltaY;
                }
                break;
            case FLAG_SCALE_RIGHT_TOP:
                if (checkMoveValidity(deltaX, mRealCropRect.right, mImageRect.right, mRealCropRect.left, mMinCropWidth, 2)) {
                    mRealCropRect.right += deltaX;
                }
                if (checkMoveValidity(deltaY, mRealCropRect.top, mImageRect.top, mRealCropRect.bottom, mMinCropHeight, 1)) {
                    mRealCropRect.top += deltaY;
                }
                break;
            case FLAG_SCALE_LEFT_BOTTOM:
                if (checkMoveValidity(deltaX, mRealCropRect.left, mImageRect.left, mRealCropRect.right, mMinCropWidth, 1)) {
                    mRealCropRect.left += deltaX;
                }
                if (checkMoveValidity(deltaY, mRealCropRect.bottom, mImageRect.bottom, mRealCropRect.top, mMinCropHeight, 2)) {
                    mRealCropRect.bottom += deltaY;
                }
                break;
            case FLAG_SCALE_TOP:
                if (checkMoveValidity(deltaY, mRealCropRect.top, mImageRect.top, mRealCropRect.bottom, mMinCropHeight, 1)) {
                    mRealCropRect.top += deltaY;
                }
                break;
            case FLAG_SCALE_RIGHT:
                if (checkMoveValidity(deltaX, mRealCropRect.right, mImageRect.right, mRealCropRect.left, mMinCropWidth, 2)) {
                    mRealCropRect.right += deltaX;
                }
                break;
            case FLAG_SCALE_BOTTOM:
                if (checkMoveValidity(deltaY, mRealCropRect.bottom, mImageRect.bottom, mRealCropRect.top, mMinCropHeight, 2)) {
                    mRealCropRect.bottom += deltaY;
                }
                break;
            case FLAG_SCALE_LEFT:
                if (checkMoveValidity(deltaX, mRealCropRect.left, mImageRect.left, mRealCropRect.right, mMinCropWidth, 1)) {
                    mRealCropRect.left += deltaX;
                }
                break;
            // Each side moves by delta, and the size is limited to the minimum. For example, with
            // a width of 200, a minimum of 80 and a delta of 70, offsetX is 140. Since 200-140 ≤
            // 80, offsetX becomes 120, and the inset of 60 per side leaves exactly 80.
            case FLAG_SCALE:
                float offsetX = deltaX*2;
                float offsetY = deltaY*2;
                if ((mRealCropRect.width() - offsetX) <= mMinCropWidth) {
                    offsetX = mRealCropRect.width() - mMinCropWidth;
                }
                if ((mRealCropRect.height() - offsetY) <= mMinCropHeight) {
                    offsetY = mRealCropRect.height() - mMinCropHeight;
                }

                mRealCropRect.inset(offsetX / 2, offsetY / 2);
                // Growth is cut back to the image bounds, so a frame spread past the image keeps
                // only its overlap with it.
                mRealCropRect.intersect(mImageRect);
                break;
        }
        invalidate();
    }


    /**
     * Uses the system display density and rounds to nearest. For example, at density 2.75, 15dp
     * gives 41.25+0.5 = 41.75, which truncates to 41.
     */
    private int dp2px(int dpVal) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpVal * density + 0.5f);
    }

    /**
     * Both fields take the passed object itself, so later changes to it by the caller move both
     * the mask and the bounds.
     */
    public void setImageRect(RectF displayRect) {
        mMaskRect = displayRect;
        mImageRect = mMaskRect;
    }



}
