/*
 * Pull-to-refresh header with three distance bands that fade the circle, background and text,
 * whose refresh offset follows the band and which may ask its listener to refresh the image. When
 * the pull leaves its start position, a delayed TimeRunnable is posted; after mDefineTime ms it
 * sets mIsIViewRefreshTime, which lets the last band show the second message. onBeginRefresh calls
 * onRefreshIView only when that flag and mIsIViewRefresh, meaning the last position was in the
 * third band, are both set. onPrepare and onBeginRefresh cancel the pending runnable, and
 * onPrepare also clears the timer and PV flags. The circle fades only after setBackgroundUrl has
 * loaded and laid out an image.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

/**
 * 下拉刷新的头部,根据下拉的位置改变背景图、文字和加载图标的透明度,
 * 下拉超过第二个界限值并超过设定时间后松手会回调刷新图片
 */
public class HeaderIViewWithSkin extends HeaderView {

    /**
     * A single handler shared by all instances, bound to the looper of the thread that initializes
     * the class; each header posts and removes only its own mTimeRunnable.
     */
    private static final Handler HANDLER = new Handler();
    /**判断是否已下拉到可刷新图片的位置***/
    private boolean mIsIViewRefresh;
    /**判断是否已超过设定的时间*/
    private boolean mIsIViewRefreshTime = false;

    /**
     * Background image view, added first in initView so it is drawn beneath the text and the
     * circle; its alpha rises from 0.3 to 1.0 with pull distance.
     */
    private IViewImageView mBackground;//背景图
    private TextView mTextView;//显示第一条或则第二条文字
    private String mUrl;//图片的地址

    private String mFirstMessage;//第一条文字显示的字
    private String mSecondMessage;//第二条显示的字

    /**
     * Gets the once-per-pull PV reports and the image refresh; each call is skipped while it is
     * null.
     */
    protected IRefreshIViewListener mRefreshIViewListener;//监听器，用来表述刷新到指定位置了

    //用来告知是否已经进行过上报pv
    private boolean mHasSendFirst = false;
    private boolean mHasSendSecond = false;

    /**
     * Set on the first layout after an image load succeeds and never cleared; until then the
     * circle stays fully opaque in every band.
     */
    private boolean mShowImageFlag = false;
    /**
     * Pull distances in pixels from 57dp and 90dp, for example 114 and 180 px where 1dp is 2px;
     * they also serve as the two refresh offsets.
     */
    private int mFirstCriticalValue;//界限值
    private int mSecondCriticalValue;//界限值

    /**
     * Delay in milliseconds before mTimeRunnable marks the pull as long enough; setDefineTime
     * affects only later posts.
     */
    private long mDefineTime = 100;
    private static final String TAG = "HeaderIViewWithSkin";
    /**
     * 定时器
     */
    private TimeRunnable mTimeRunnable = new TimeRunnable(this);

    public HeaderIViewWithSkin(Context context) {
        super(context);
        mFirstCriticalValue = ViewDensityUtils.dpToPx(context, 57f);
        mSecondCriticalValue = ViewDensityUtils.dpToPx(context, 90f);
    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstCriticalValue = ViewDensityUtils.dpToPx(context, 57f);
        mSecondCriticalValue = ViewDensityUtils.dpToPx(context, 90f);
    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFirstCriticalValue = ViewDensityUtils.dpToPx(context, 57f);
        mSecondCriticalValue = ViewDensityUtils.dpToPx(context, 90f);
    }

    private void translationY(View v, float translationY) {
        if (v != null)
            v.setTranslationY(translationY);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        mBackground = new IViewImageView(context);
        mBackground.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mBackground, p4);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        mTextView.setTextColor(0xff999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mTextView.setPadding(0, 0, 0, ViewDensityUtils.dpToPx(context, 10f));
        mTextView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mTextView, p5);
        // The background and text were added after the circle here, so raising it keeps the circle
        // drawn above them.
        mCircleLoadingView.bringToFront();
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        // Cancels a pending timer so it cannot flip mIsIViewRefreshTime or swap the text while
        // refreshing.
        HANDLER.removeCallbacks(mTimeRunnable);
        mCircleLoadingView.setVisibility(View.VISIBLE);
        // Centers the circle in the gap of the current refresh offset, which onPositionChange set
        // to the first or second value; an offset of 180 with a 50 px circle gives 65.
        mCircleLoadingView.setTranslationY((mIndicator.getOffsetToRefresh() - mCircleLoadingView.getHeight()) / 2.0f + getMoreTranslation());
        mCircleLoadingView.startAnimation();
        mCircleLoadingView.setAlpha(1.0f);
        // Both conditions are required: a release before the delay elapsed, or from below the
        // second value, refreshes without asking for a new image.
        if(mIsIViewRefreshTime && mIsIViewRefresh){
            if(mRefreshIViewListener != null)
                mRefreshIViewListener.onRefreshIView();
        }
    }
    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if(mIndicator.justLeftStartPosition()){
            // Starts the delay when the pull first leaves the rest position; onPrepare and
            // onBeginRefresh cancel it.
            HANDLER.postDelayed(mTimeRunnable, mDefineTime);
        }
        final int currentPos = mIndicator.getCurrentPosY();
        if(currentPos < mFirstCriticalValue){//在第一个状态的时候,对图片进行放大,然后透明度变深
            mCircleLoadingView.setVisibility(VISIBLE);
            mCircleLoadingView.startAnimation();
            mCircleLoadingView.setVisibleHeight(currentPos);
            // Fades from 1.0 toward 0.6 only once an image is shown, e.g. 0.8 at 57 of 114 px;
            // otherwise the circle stays opaque over an empty background.
            if(mShowImageFlag) {
                mCircleLoadingView.setAlpha(1.0f - (float) (0.4 * currentPos) / mFirstCriticalValue);//对它的透明度进行减低，好像遮盖一层白色
            }else{
                mCircleLoadingView.setAlpha(1.0f);
            }
            mTextView.setAlpha(1.0f);
            mTextView.setText("");
            mTextView.setVisibility(VISIBLE);
            mBackground.setVisibility(VISIBLE);
            mBackground.setAlpha((0.3f + (float) (0.3 * currentPos) / mFirstCriticalValue));
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            mBackground.setTranslationY(currentPos - mBackground.getHeight() + getMoreTranslation());
            // Below the second value, a refresh must not swap the image, so onBeginRefresh and
            // TimeRunnable see false.
            mIsIViewRefresh = false;
        }else if(currentPos < mSecondCriticalValue){//在第二个状态的时候
            // A release in this band refreshes with the header held at the first value.
            mIndicator.setOffsetToRefresh(mFirstCriticalValue);
            mBackground.setVisibility(VISIBLE);
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(mFirstMessage);//加上第一条的显示文字状态
            sengFirstMsgPv();
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            mBackground.setTranslationY(currentPos - mBackground.getHeight() + getMoreTranslation());
            if(mShowImageFlag) {
                if (isUnderTouch) {//当手指还没有离开的时候
                    // Fades from 0.6 at the first value to 0 at the second: a pull of 147 px
                    // between 114 and 180 gives 0.6*33/66 = 0.3.
                    mCircleLoadingView.setAlpha((float) (0.6 * (mSecondCriticalValue - currentPos)) / (mSecondCriticalValue - mFirstCriticalValue));//增加现在的透明度
                } else {
                    mCircleLoadingView.setAlpha(0.6f);
                }
            }else{
                mCircleLoadingView.setAlpha(1.0f);
            }
            //处理追加部分
            mBackground.setAlpha(0.6f + (float) (0.4 * (currentPos - mFirstCriticalValue)) / (mSecondCriticalValue - mFirstCriticalValue));
            mIsIViewRefresh = false;
        }else{
            // Past the second value, the refresh offset grows to it, so a release here holds the
            // header lower.
            mIndicator.setOffsetToRefresh(mSecondCriticalValue);
            mTextView.setVisibility(VISIBLE);
            // Before the delay elapses, the first message stays; TimeRunnable switches to the
            // second if the header is still in this band when it runs.
            if(mIsIViewRefreshTime) {
                mTextView.setText(mSecondMessage);
                sengSecondMsgPv();
            }else{
                mTextView.setText(mFirstMessage);
                sengFirstMsgPv();
            }
            mTextView.setAlpha(1.0f);
            //透明度处理
            if(mShowImageFlag) {
                if (isUnderTouch) {
                    mCircleLoadingView.setAlpha(0.0f);
                } else {
                    mCircleLoadingView.setAlpha(0.6f);
                }
            }else{
                mCircleLoadingView.setAlpha(1.0f);
            }
            mBackground.setAlpha(1.0f);
            mBackground.setVisibility(VISIBLE);
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            translationY(mBackground, currentPos - mBackground.getHeight() + getMoreTranslation());
            // Read by onBeginRefresh to decide on the image refresh, and by TimeRunnable to decide
            // whether to switch the text.
            mIsIViewRefresh = true;
        }

        // Keeps the circle centered in the exposed gap: a 150 px pull with a 50 px circle gives
        // (150-50)/2 = 50, while shorter pulls leave it at rest.
        if (currentPos > mCircleLoadingView.getHeight()) {//这里判断当前下拉下拉高度是否大于加载时的高度，以免出现效果不好的情况
            mCircleLoadingView.setTranslationY((currentPos - mCircleLoadingView.getHeight()) / 2.0f + getMoreTranslation());
        } else {//否则就让它保留在原来的位置
            mCircleLoadingView.setTranslationY(0.0f);
        }

        invalidate();

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // mIsIViewRefresh is not cleared here, but the next onPositionChange always sets it before
        // it is read again.
        HANDLER.removeCallbacks(mTimeRunnable);
        mIndicator.setOffsetToRefresh(mFirstCriticalValue);
        mCircleLoadingView.setTranslationY(0);
        mCircleLoadingView.setAlpha(1.0f);
        mCircleLoadingView.startAnimation();
        mBackground.setAlpha(0.3f);
        mIsIViewRefreshTime = false;
        mHasSendFirst = false;
        mHasSendSecond = false;
    }

    /**
     * 发送第一个PV的上报
     */
    public void sengFirstMsgPv(){
        // Guarded by mHasSendFirst, so the first report goes out once per pull even though both
        // the second and third bands call this.
        if(mRefreshIViewListener != null && !mHasSendFirst){
            mRefreshIViewListener.onSendFirstMsgPv();
            mHasSendFirst = true;
        }
    }
    /**
     * 发送第二个PV的上报
     */
    public void sengSecondMsgPv(){
        if(mRefreshIViewListener != null && !mHasSendSecond){
            mRefreshIViewListener.onSendSecondMsgPv();
            mHasSendSecond = true;
        }
    }

    /**
     * 设置背景图
     * @param url
     */
    public void setBackgroundUrl(String url) {
        // Skips null and an unchanged URL, so repeated calls with the same address start no new
        // load.
        if(url != null && !TextUtils.equals(url, mUrl)){
            mUrl = url;
            mBackground.setImageURI(mBackground.getContext(),
                    mUrl, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int code) {
                            mBackground.setImageResource(R.drawable.default_refresh_bg);
                        }

                        @Override
                        public void onSuccessResponse(Bitmap response, String url) {
                            if (response != null && response.getWidth() > 0 && response.getHeight() > 0) {
                                // The height-to-width ratio sizes the view to the image; for
                                // example, a 1080 by 360 bitmap gives 0.333.
                                final float heightRatio = (float) response.getHeight() / (float) response.getWidth();
                                mBackground.setHeightRatio(heightRatio);
                                mBackground.setImageBitmap(response);
                            }
                            // After the next layout, places the image at the current pull and
                            // enables circle fading, then removes itself, using the older method
                            // name below API 16.
                            mBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    translationY(mBackground, mIndicator.getCurrentPosY() - mBackground.getHeight() + getMoreTranslation());
                                    mShowImageFlag = true;
                                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                                        mBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    else
                                        mBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 设置定时器的延迟时间
     * @param defineTime 毫秒值
     */
    public void setDefineTime(long defineTime){
        mDefineTime = defineTime;
    }

    /**
     * 设置第一条消息
     * @param message
     */
    public void setFirstMessage(String message){
        mFirstMessage = message;
    }

    /**
     * 注册监听者,用于刷新图片和pv上报
     * @param listener
     */
    public void setRefreshIViewListener(IRefreshIViewListener listener){
        mRefreshIViewListener = listener;
    }

    /**
     * 设置第二条文字显示
     * @param message
     */
    public void setSecondMessage(String message){
        mSecondMessage = message;
    }
    /**
     * 头部的回调：刷新图片、PV上报
     */
    public interface IRefreshIViewListener {
        /**
         * 第一条的pv上报
         */
        void onSendFirstMsgPv();
        /**
         * 第二条的PV信息只上报pv位置
         */
        void onSendSecondMsgPv();
        /**
         * 这里刷新图片
         */
        void onRefreshIView();
    }
    /**
     * 到达设定时间后标记可刷新图片,已下拉到位时显示第二条文字
     */
    static class TimeRunnable implements Runnable {
        /**
         * Holds the header weakly, so a queued post does not keep it reachable; if it has been
         * collected, run does nothing.
         */
        private final WeakReference<HeaderIViewWithSkin> view;

        TimeRunnable(HeaderIViewWithSkin view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void run() {
            HeaderIViewWithSkin header = view.get();
            if (header != null) {
                // Marks the delay as passed; if the pull is already past the second value, it
                // swaps to the second message and reports it now instead of waiting for the next
                // move.
                header.mIsIViewRefreshTime = true;
                if (header.mIsIViewRefresh) {
                    header.mTextView.setText(header.mSecondMessage);
                    header.sengSecondMsgPv();
                }
            }
        }
    }
}
