/*
 * Runs the like toggle for one view. click either flips the state without animation, starts a
 * like, adds one more particle jet to a running burst, or cancels the like. Each jet increments
 * clickNum and posts a handler message whose what is that count, delayed by jetDuration. Only the
 * newest such message matches, so the burst ends jetDuration after the last jet. It then hides the
 * floating counter. While a burst runs, a touch listener turns a held press into repeated jets. A
 * background executor posts LIKE_MESSAGE_WHAT, and the handler turns each message back into click
 * on its own thread.
 */
package org.velreren.basecore.widget.leonids.like;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.common.ScreenUtils2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.leonids.ParticleSystem;
import org.velreren.basecore.widget.leonids.test.AnimatorAttributes;
import org.velreren.context.QyContext;

public class LikeViewWrapper {
	/**
	 * Gap between repeated likes while the press is held, in milliseconds.
	 */
	private static final long LIKE_DELAY_TIME = 133L;
	/**
	 * Initial delay before repeating starts. It is also the longest press that still counts as a
	 * single tap.
	 */
	private static final long LIKE_LONG_PRESS_DELAY_TIME = 500L;
	public static final String TAG = "LikeViewWrapper";
	/**
	 * 加赞的msg.what
	 */
	private static final int LIKE_MESSAGE_WHAT = -666;
	private boolean enableTouchAnimator = false;
	private View likeView;
	private boolean isLike;
	private boolean enableLikeTextPartView;
	private LikeAnimationTextPartView likeAnimationTextPartView;

	private AnimatorAttributes animatorAttributes = new AnimatorAttributes();
	/**
	 * Stays true from a jet until the handler ends the burst. While it is true, a click on a liked
	 * view adds a jet instead of unliking.
	 */
	private boolean animaterRunning = false;
	/**
	 * Counts the jets in the current burst and doubles as the what of each burst-end message. It
	 * starts at 0 and only grows, so it never equals LIKE_MESSAGE_WHAT.
	 */
	private int clickNum = 0;
	/**
	 * Particle lifetime, and also the window in which a further tap extends the burst.
	 */
	private Long jetDuration = 1200L;

	private LikeViewWrapper.Callback callback;
	private boolean videoSwitch = true;
    private ScheduledExecutorService scheduledExecutor;

	public LikeViewWrapper(Builder builder) {
		this.likeView = builder.likeView;
		this.isLike = builder.isLike;
		this.enableLikeTextPartView = builder.enableLikeTextPartView;
		this.enableTouchAnimator = builder.enableTouchAnimator;
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: three quick taps post what 1, 2 and 3. When 1 and 2 arrive, clickNum is 3,
			// so they are ignored. Message 3 ends the burst 1200ms after the third tap.
			if (msg.what == clickNum) {
				animaterRunning = false;
				clickNum = 0;
				removeLikeClickView();
			} else if (msg.what == LIKE_MESSAGE_WHAT) {
				click();
			}
		}
	};

	private View.OnTouchListener likeTouchListener = new View.OnTouchListener() {
		private float lastX;
		private float lastY;
		private long lastTouchDownTime;

		// Stops the repeating task and forgets the recorded down point.
		private void reset() {
			stopAddLike();
			lastX = 0f;
			lastY = 0f;
			lastTouchDownTime = 0L;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = event.getRawX();
				lastY = event.getRawY();
				lastTouchDownTime = System.currentTimeMillis();
				// Repeating starts only when the view is already liked.
				if (isLike){
					startAddLike();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A press shorter than 500ms counts as one tap. A longer press has already
				// produced likes at about 500, 633 and 766ms and so on, so it adds none on
				// release.
				if (System.currentTimeMillis() - lastTouchDownTime < LIKE_LONG_PRESS_DELAY_TIME) {
					handler.sendEmptyMessage(LIKE_MESSAGE_WHAT);
				}
				reset();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Leaving the view's bounds, or moving past the touch slop from the down point,
				// stops the repeating.
				if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0
						|| event.getY() > v.getHeight() ||
						Math.abs(event.getRawX() - lastX) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()
						|| Math.abs(event.getRawY() - lastY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
					reset();
				}
			} else {
				reset();
			}
			// Consuming every event keeps the view's own click handling from running while this
			// listener is attached. Taps arrive through LIKE_MESSAGE_WHAT instead.
			return true;
		}
	};

	private void cancelLiked(){

		isLike = false;
		// Pending messages are dropped first. Then a message equal to clickNum is sent at once, so
		// the handler resets the burst and removes the counter.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(clickNum);
		likeView.setOnTouchListener(null);

		callback.changeLikeState(false);
	}

	private void createLikeAnimationTextPartView(){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(67.5f));
		int[] onScreen = new int[2];
		likeView.getLocationOnScreen(onScreen);
		int likeViewCenterX = onScreen[0] + likeView.getWidth() / 2;
		int likeViewCenterY = onScreen[1];
		// Example with a 1080px screen, a centre at 1000 and 3px per dp: 1080 - 1000 - 135 = -55,
		// which is raised to 30. The counter's right edge sits 45dp right of the view's centre,
		// but never closer than 10dp to the screen edge.
		int marginRight = Math.max(ScreenUtils2.getScreenWidth() - likeViewCenterX - DensityUtils.dip2px(45f),DensityUtils.dip2px(10f));
		// The counter's top is placed 90dp above the view's top on screen.
		int marginTop = likeViewCenterY - DensityUtils.dip2px(90f);
		int left = DensityUtils.dip2px(10f);
		layoutParams.setMargins(left, marginTop, marginRight, 0);
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		likeAnimationTextPartView = new LikeAnimationTextPartView(likeView.getContext());
		// The view's context must be an Activity, or the cast fails. The counter is added to the
		// content root so it floats above the layout.
		ViewGroup rootView = ((Activity) likeView.getContext()).findViewById(android.R.id.content);
		rootView.addView(likeAnimationTextPartView, layoutParams);
	}

	private void removeLikeClickView() {
		if (likeAnimationTextPartView != null){
			ViewGroup rootView = ((Activity) likeView.getContext()).findViewById(android.R.id.content);
			rootView.removeView(likeAnimationTextPartView);
			likeAnimationTextPartView = null;
		}
	}

	private void startAddLike() {
		if (scheduledExecutor == null){
			// A new executor is made per press, because stopAddLike shuts the old one down and
			// clears it.
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// This thread only posts the message; click itself runs on the handler's thread.
				handler.sendEmptyMessage(LIKE_MESSAGE_WHAT);
			}
		}, LIKE_LONG_PRESS_DELAY_TIME, LIKE_DELAY_TIME, TimeUnit.MILLISECONDS);
	}

	private void startJetAnimator(){
		animaterRunning = true;
		// The cap keeps the count from wrapping to a negative value.
		if(clickNum < Integer.MAX_VALUE){
			clickNum++;
		}
		ParticleSystem ps = new ParticleSystem((Activity) likeView.getContext(),
				animatorAttributes.getMaxParticles(), IconResourceManager.iconBitmaps, jetDuration);
		ps.setScaleRange(animatorAttributes.getMinScale(), animatorAttributes.getMaxScale());
		// 设置粒子的速度模块、速度角度
		ps.setSpeedModuleAndAngleRange(animatorAttributes.getSpeedMin(), animatorAttributes.getSpeedMax(), animatorAttributes.getMinAngle(), animatorAttributes.getMaxAngle());

		ps.setSpeedModifier(animatorAttributes.isRandomPath());

		ps.setBoomOut(animatorAttributes.getMillsecondBeforeEndBoomOut(), new DecelerateInterpolator());
		ps.setFadeOut(animatorAttributes.getMillsecondBeforeEndFadeOut(), new AccelerateInterpolator());
		ps.oneShot(likeView, animatorAttributes.getNumParticles(), new DecelerateInterpolator());

		if (enableLikeTextPartView) {
			if (likeAnimationTextPartView == null) {
				createLikeAnimationTextPartView();
			}
			// The first jet has clickNum 1, which is at or below the counter's MIN. The counter
			// therefore changes from the second jet on.
			likeAnimationTextPartView.updateView(clickNum);
			likeAnimationTextPartView.getParent().bringChildToFront(likeAnimationTextPartView);
		}

		// If no newer jet comes, this message ends the burst.
		handler.sendEmptyMessageDelayed(clickNum, jetDuration);

	}

	private void startLiked(){

		isLike = true;
		// Drops a pending burst end and any queued repeat messages.
		handler.removeCallbacksAndMessages(null);

		// Ends any earlier burst right away so a new one starts from 1.
		animaterRunning = false;
		clickNum = 0;
		removeLikeClickView();
		//处理长按的情况
		likeView.setOnTouchListener(null);
		callback.changeLikeState(true);
		startJetAnimator();
	}

    private void stopAddLike() {
        if (scheduledExecutor != null) {
            // Cancels the repeating task so no more likes are posted.
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }

    @SuppressLint("MissingPermission")
	private static void vibrate(Context context) {
		if (context == null) {
			return;
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null) {
			return;
		}
		vibrator.vibrate(50);
	}

	public void click() {
		// With animations off, only the state flips and is reported, and there is no vibration.
		if (shouldNotDoAnimation()) {
			isLike = !isLike;
			callback.changeLikeState(isLike);
			return;
		}
		if (isLike) {
			if (animaterRunning) {
				if (enableTouchAnimator) {
					// The listener is attached only from the second tap of a burst onward, because
					// startLiked clears it on the first.
					likeView.setOnTouchListener(likeTouchListener);
				}
				DebugLog.d(TAG, "当前状态：已点赞， 动作：喷射动画");
				startJetAnimator();
			} else {
				DebugLog.d(TAG, "当前状态：已点赞， 动作：取消点赞");
				cancelLiked();
			}
		} else {
			DebugLog.d(TAG, "当前状态：未点赞， 动作：开始点赞");
			startLiked();
		}
		vibrate(likeView.getContext());
	}

	public void setAnimatorAttributes(AnimatorAttributes animatorAttributes){
		this.animatorAttributes = animatorAttributes;
	}




	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * ClickHelper sets this before each click, and it decides which way click goes.
	 */
	public void setLikeStatus(boolean likeStatus) {
		this.isLike = likeStatus;
	}

	public void setVideoSwitch(boolean videoSwitch) {
		this.videoSwitch = videoSwitch;
	}

	public boolean shouldNotDoAnimation(){
		// An unset switch defaults to "-1", which allows animation. The AB flag defaults to false,
		// which turns animation off until it is stored as true. Missing icon bitmaps also turn
		// animation off.
		String switchValue = SharedPreferencesFactory.get(QyContext.getAppContext(), "LIKE_DONGXIAO_SWITCH", "-1");
		return "1".equals(switchValue) || !videoSwitch ||
				!SharedPreferencesFactory.get(QyContext.getAppContext(), "like_dongxiao_ab", false)
				|| IconResourceManager.iconBitmaps.length==0;
	}


	public interface Callback {
		/**
		 * 改变点赞状态
		 * @param isLike true:已点赞;false:未点赞
		 */
		void changeLikeState(boolean isLike);
	}

	public static class Builder{
		private boolean isLike;
		/**
		 * Both the counter and the touch listener default to enabled.
		 */
		private boolean enableLikeTextPartView = true;
		private boolean enableTouchAnimator = true;
		private View likeView;

		public LikeViewWrapper build(){
			// The view is required, since every action reads its context or attaches to it.
			if (likeView == null){
				throw new IllegalArgumentException("LikeViewWrapper likeView can not be null");
			}
			return new LikeViewWrapper(this);
		}
		public Builder setInitLikeState(boolean isLike) {
			this.isLike = isLike;
			return this;
		}

		public Builder setEnableLikeTextPartView(boolean enableLikeTextPartView) {
			this.enableLikeTextPartView = enableLikeTextPartView;
			return this;
		}

		public Builder setEnableTouchAnimator(boolean enableTouchAnimator) {
			this.enableTouchAnimator = enableTouchAnimator;
			return this;
		}

		public Builder setView(View likeView) {
			this.likeView = likeView;
			return this;
		}
	}
}
