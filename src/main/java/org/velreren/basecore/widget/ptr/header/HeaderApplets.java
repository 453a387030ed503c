/*
 * Pull-to-refresh header that restyles itself on every position change according to pull distance
 * in three bands. Below the first critical value it dims the loading circle while brightening the
 * background. Between the two values it shows the first message, and at or past the second it
 * shows the second message and, on release there, asks the listener to jump. The text, background
 * and circle are all placed from the current pull position plus getMoreTranslation. onInit and
 * onPrepare set the refresh offset to Integer.MAX_VALUE, and onPrepare also clears the three flags
 * that limit each listener call to once per pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.widget.R;

/**
 * 下拉刷新的头部,根据下拉的位置改变背景图、文字和加载图标的透明度,
 * 下拉超过第二个界限值并松手后跳转小程序
 */
public class HeaderApplets extends HeaderView {


   /**
    * Background image view, added first in initView so it is drawn beneath the text and the
    * loading circle; its alpha rises with pull distance from 0.3 to 1.0.
    */
   private IViewImageView mBackground;//背景图
    private TextView mTextView;//显示第一条或则第二条文字
   private String mUrl;//图片的地址

   private String mFirstMessage;//第一条文字显示的字
   private String mSecondMessage;//第二条显示的字

    /**
     * Receives the two PV reports, the jump and the no-rebound toggle; each call into it is
     * skipped while it is null.
     */
    protected IJumpAppletsListener mJumpAppletsListener;//监听器，用来表述刷新到指定位置了

   //用来告知是否已经进行过上报pv和跳转
   private boolean mHasSendFirst = false;
   /**
    * Together with mHasSendFirst, these flags make each listener call fire at most once per pull;
    * onPrepare clears all three.
    */
   private boolean mHasSendSecond = false;
   private boolean mHasJumped = false;

    /**
     * Pull distances in pixels, converted from 57dp and 90dp in each constructor; for example 114
     * and 180 px on a screen where 1dp is 2px.
     */
    private int mFirstCriticalValue;//界限值
    private int mSecondCriticalValue;//界限值
    private static final String TAG = "HeaderApplets";

    public HeaderApplets(Context context) {
        super(context);
        mFirstCriticalValue = ViewDensityUtils.dpToPx(context, 57f);
        mSecondCriticalValue = ViewDensityUtils.dpToPx(context, 90f);
    }

    public HeaderApplets(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstCriticalValue = ViewDensityUtils.dpToPx(context, 57f);
        mSecondCriticalValue = ViewDensityUtils.dpToPx(context, 90f);
    }

    public HeaderApplets(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFirstCriticalValue = ViewDensityUtils.dpToPx(context, 57f);
        mSecondCriticalValue = ViewDensityUtils.dpToPx(context, 90f);
    }

    /**
     * Applies the offset only when the view exists; other sites in onPositionChange call
     * setTranslationY directly.
     */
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
        // Bottom gravity plus 10dp of bottom padding keep the text just above the view's bottom
        // edge, which onPositionChange lines up with the pull position.
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        mTextView.setTextColor(0xff999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mTextView.setPadding(0, 0, 0, ViewDensityUtils.dpToPx(context, 10f));
        mTextView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mTextView, p5);
        // The background and text were added after the circle by this method, so raising it keeps
        // the circle drawn on top of them.
        mCircleLoadingView.bringToFront();
    }
    /**
     * 跳转小程序
     */
    public void jumpApplets(){
        // mHasJumped stops repeated jumps while the header springs back through the last band
        // after release; onPrepare and holding in that band clear it.
        if(mJumpAppletsListener != null && !mHasJumped){
            mJumpAppletsListener.onJumpApplets();
            mHasJumped = true;
        }
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        mCircleLoadingView.setVisibility(View.VISIBLE);
        // Centers the circle in a gap the size of the refresh offset, using the same half-gap
        // formula as onPositionChange: an offset of 180 and a circle height of 50 give 65 plus the
        // extra translation.
        mCircleLoadingView.setTranslationY((mIndicator.getOffsetToRefresh() - mCircleLoadingView.getHeight()) / 2.0f + getMoreTranslation());
        mCircleLoadingView.startAnimation();
        mCircleLoadingView.setAlpha(1.0f);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator ptrIndicator) {
        super.onInit(frame, ptrIndicator);
        // An offset no int position can exceed; onPrepare sets it again, and setOffsetToRefresh is
        // the way to change it.
        mIndicator.setOffsetToRefresh(Integer.MAX_VALUE);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // Three bands by pull distance: below the first value, between the two, and at or past the
        // second. The alphas join at the borders: the circle goes from 1.0 to 0.6 to 0 while held,
        // and the background from 0.3 to 0.6 to 1.0.
        final int currentPos = mIndicator.getCurrentPosY();
        if(currentPos < mFirstCriticalValue){//在第一个状态的时候,对图片进行放大,然后透明度变深
            mCircleLoadingView.setVisibility(VISIBLE);
            mCircleLoadingView.startAnimation();
            mCircleLoadingView.setVisibleHeight(currentPos);
            // With 114 px as the first value and a pull of 57 px, alpha is 1 - 0.4*57/114 = 0.8,
            // and the background line below gives 0.3 + 0.15 = 0.45.
            mCircleLoadingView.setAlpha(1.0f - (float) (0.4 * currentPos) / mFirstCriticalValue);//对它的透明度进行减低，好像遮盖一层白色
            mTextView.setAlpha(1.0f);
            mTextView.setText("");
            mTextView.setVisibility(VISIBLE);
            mBackground.setVisibility(VISIBLE);
            mBackground.setAlpha((0.3f + (float) (0.3 * currentPos) / mFirstCriticalValue));
            // Subtracting the view's height puts its bottom edge at the pulled distance, so text
            // and image slide down with the content.
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            mBackground.setTranslationY(currentPos - mBackground.getHeight() + getMoreTranslation());
            setNoRebound(false);
        }else if(currentPos < mSecondCriticalValue){//在第二个状态的时候
            mBackground.setVisibility(VISIBLE);
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(mFirstMessage);
            // This band is entered on every move, but the report goes out only once per pull
            // because of mHasSendFirst.
            sendFirstMsgPv();
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            mBackground.setTranslationY(currentPos - mBackground.getHeight() + getMoreTranslation());
            if(isUnderTouch){//当手指还没有离开的时候
                // Fades from 0.6 at the first value to 0 at the second: with 114 and 180 px and a
                // pull of 147 px this gives 0.6*33/66 = 0.3, and the background line below gives
                // 0.6 + 0.4*33/66 = 0.8.
                mCircleLoadingView.setAlpha((float) (0.6 * (mSecondCriticalValue - currentPos)) / (mSecondCriticalValue - mFirstCriticalValue));//增加现在的透明度
            }else{
                mCircleLoadingView.setAlpha(0.6f);
            }
            setNoRebound(false);
            //处理追加部分
            mBackground.setAlpha(0.6f + (float) (0.4 * (currentPos - mFirstCriticalValue)) / (mSecondCriticalValue - mFirstCriticalValue));
        }else{
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(mSecondMessage);
            sendSecondMsgPv();
            mTextView.setAlpha(1.0f);
            //透明度处理
            if(isUnderTouch){
                // While still held, the circle is hidden and the jump flag is cleared, so a jump
                // can fire on the later release.
                mCircleLoadingView.setAlpha(0.0f);
                mHasJumped = false;
            }else{
                // After release the header is still past the second value, so the listener is
                // asked to jump, once.
                jumpApplets();
                mCircleLoadingView.setAlpha(0.6f);
            }
            mBackground.setAlpha(1.0f);
            mBackground.setVisibility(VISIBLE);
            mTextView.setTranslationY(currentPos - mTextView.getHeight() + getMoreTranslation());
            translationY(mBackground, currentPos - mBackground.getHeight() + getMoreTranslation());
            // Asks the listener for no rebound only in this band; the two lower bands send false
            // on every move.
            setNoRebound(true);
        }


        // Keeps the circle centered in the exposed gap: a pull of 150 px with a 50 px circle gives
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
        mCircleLoadingView.setTranslationY(0);
        mCircleLoadingView.setAlpha(1.0f);
        mCircleLoadingView.startAnimation();
        // Resets the background to the bottom of its alpha range before the next pull; clearing
        // the flags lets the PV reports and the jump fire again.
        mBackground.setAlpha(0.3f);
        mHasSendFirst = false;
        mHasSendSecond = false;
        mHasJumped = false;
        mIndicator.setOffsetToRefresh(Integer.MAX_VALUE);
    }

    /**
     * 发送第一个PV的上报
     */
    public void sendFirstMsgPv(){
        if(mJumpAppletsListener != null && !mHasSendFirst){
            mJumpAppletsListener.onSendApplets1MsgPv();
            mHasSendFirst = true;
        }
    }
    /**
     * 发送第二个PV的上报
     */
    public void sendSecondMsgPv(){
        if(mJumpAppletsListener != null && !mHasSendSecond){
            mJumpAppletsListener.onSendApplets2MsgPv();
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
                            // On load failure, falls back to the bundled default drawable.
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
                            // Waits for the next layout so getHeight reflects the new ratio before
                            // placing the image at the current pull; the listener then removes
                            // itself, using the older method name below API 16.
                            mBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    translationY(mBackground, mIndicator.getCurrentPosY() - mBackground.getHeight() + getMoreTranslation());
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
     * 设置第一条消息
     * @param message
     */
    public void setFirstMessage(String message){
        mFirstMessage = message;
    }

    /**
     * 注册监听者,用于跳转小程序、pv上报和回弹设置
     * @param listener
     */
    public void setJumpAppletsListener(IJumpAppletsListener listener){
        // Null is allowed and silences every callback, including setNoRebound.
        mJumpAppletsListener = listener;
    }

    /**
     * 设置是否需要回弹的接口
     * @param noRebound 是否需要回弹
     */
    public void setNoRebound(boolean noRebound){
        if(mJumpAppletsListener != null){
            mJumpAppletsListener.setNoReband(noRebound);
        }
    }

    /**
     * 设置刷新到位后的值
     * @param offset
     */
    public void setOffsetToRefresh(int offset){
        // Replaces the Integer.MAX_VALUE set in onInit and onPrepare, until the next onPrepare
        // sets it back.
        mIndicator.setOffsetToRefresh(offset);
    }

    /**
     * 设置第二条文字显示
     * @param message
     */
    public void setSecondMessage(String message){
        mSecondMessage = message;
    }
    /**
     * 头部的回调：跳转小程序、PV上报、回弹设置
     */
    public interface IJumpAppletsListener {
        /**
         * 第一条的pv上报
         */
        void onSendApplets1MsgPv();
        /**
         * 第二条的PV信息只上报pv位置
         */
        void onSendApplets2MsgPv();
        /**
         * 设置是否需要回弹
         * @param noReband
         */
        void setNoReband(boolean noReband);
        /**
         * 跳转小程序的接口回调
         */
        void onJumpApplets();
    }
}
