/*
 * Shows an animated prompt inside an ad container that asks the user to shake or twist the phone,
 * and turns accelerometer readings into shake or twist callbacks. The host supplies a parameter
 * map through setParameters and a container through setAdContainer, and whichever arrives second
 * inflates and wires the Lottie views once. The host then calls updateTime with the elapsed
 * display time: checkUI uses it to fade the guide in or dismiss it, and checkAct uses it to
 * register or unregister the sensor listener inside the interaction window. The inner
 * ShakeListener reads and writes the shared flags mIsPaused, mIsShaking, mIsShowing and mAnchor,
 * then vibrates and calls onShake or onTwist. pause, resume, dismiss and destroy reset that shared
 * state.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.velreren.baselib.utils.ui.DensityUtils

import java.lang.ref.WeakReference

import kotlin.math.atan2
import kotlin.math.roundToInt

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.widget.R

class ShakeGuideImpl : ShakeGuide {

    private val TAG = "ShakeGuideImpl"

    companion object {
        /**
         * Guide type values. setParameters defaults a missing "guideType" to 0, which means a left
         * twist, and every value other than GUIDE_TYPE_SHAKE takes the twist path in initView.
         */
        const val GUIDE_TYPE_TWIST_L = 0x0
        const val GUIDE_TYPE_TWIST_R = 0x1
        const val GUIDE_TYPE_SHAKE = 0x2


        /**
         * Only SPLASH and FLOW inflate a layout into the container; HUGE uses the container itself
         * as the guide view.
         */
        const val AD_TYPE_SPLASH = 0x1
        const val AD_TYPE_HUGE = 0x2
        const val AD_TYPE_FLOW = 0x3

        const val DELIVER_TWIST = 23
        const val DELIVER_SHAKE = 24
    }

    private var mWkContext: WeakReference<Context>? = null
    /**
     * Set before the adType check in initView, so a call with adType -1 still blocks later setup
     * until destroy clears it.
     */
    private var mIsViewInited: Boolean = false

    //views
    private var mLottiePhone: LottieAnimationView? = null
    private var mLottieArrow: LottieAnimationView? = null
    private var mShakeText: TextView? = null
    private var mAlphaAnim: ObjectAnimator? = null
    private var mRootView: ViewGroup? = null
    private var mShakeRoot: View? = null
    private var mShakeContent: View? = null
    /**
     * Degrees the phone must turn past mAnchor to count as a twist; taken from "rotatedAngle",
     * default 45.
     */
    private var mRotateAngle = 45

    /**
     * True while checkUI has the guide shown in the title window, so the fade-in and animations
     * start only once per showing.
     */
    @Volatile
    private var mIsShowed: Boolean = false

    @Volatile
    private var mIsPaused: Boolean = false
        set(value) {
            field = value
        }

    //parameters
    private var mParameters: Map<String, *>? = null
    private var mAdType = -1
    private var mGuideType = -1
    private var mGuideText = ""
    /**
     * These time bounds are compared with the value passed to updateTime, in the caller's units;
     * setParameters defaults any missing key to 0.
     */
    private var mShakeTitleTime = -1
    private var mShakeTitleEndTime = -1
    private var mShakeInteractTime = -1
    private var mShakeInteractEndTime = -1

    //twist
    internal var mIsShowing: Boolean = false;

    /**
     * Reference orientation for twist detection; Int.MAX_VALUE means unset, so the next valid
     * reading becomes the anchor.
     */
    internal var mAnchor: Int = Int.MAX_VALUE;

    //shake
    internal var mIsShaking: Boolean = false;
    private var mIsRegistered: Boolean = false

    private var mSensorManager: SensorManager? = null
    private var mVibrator: Vibrator? = null
    private val mSensorEventListener = ShakeListener()

    internal var mShakeCallback: ShakeGuide.ShakeGuideCallback? = null
    private var mUIHandler: Handler = Handler(Looper.getMainLooper())
    private var mSplashBottomMargin: Int = 0

    /**
     * The -1 arguments are MATCH_PARENT, so the inflated layout fills the container; other ad
     * types add nothing here.
     */
    private fun addLottieToContainer(rootView: ViewGroup?, inflateView: View?, adType: Int) {
        when (adType) {
            AD_TYPE_SPLASH -> {
                rootView?.addView(inflateView, FrameLayout.LayoutParams(-1, -1))
            }
            AD_TYPE_FLOW -> {
                rootView?.addView(inflateView, FrameLayout.LayoutParams(-1, -1))
            }
        }
    }

    /**
     * Returns -1 for unknown types, but initView only calls this for SPLASH and FLOW.
     */
    private fun getLayoutId(adType: Int): Int {
        return when (adType) {
            AD_TYPE_SPLASH -> {
                R.layout.shake_guide_layout_splash
            }
            AD_TYPE_HUGE -> {
                R.layout.shake_guide_layout_huge
            }
            AD_TYPE_FLOW -> {
                R.layout.shake_guide_layout_flow
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Splash ads get no click listener and keep their content invisible until setBottomMargin
     * shows it. The 300 ms fade raises the root's alpha from 0 to 1, and its start listener
     * rewinds and pauses the phone animation that begins playing at the end of this method;
     * checkUI plays it again right after starting the fade.
     */
    private fun initShakeView(view: View) {
        DebugLog.d(TAG, "initShakeView")
        if (mAdType != AD_TYPE_SPLASH) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mShakeCallback?.onClick()
                }
            })
        }
        if (mAdType == AD_TYPE_SPLASH) {
            mShakeContent = view.findViewById(R.id.ad_shake_content)
            mShakeContent?.visibility = View.INVISIBLE
        }

        mShakeRoot = view.findViewById(R.id.ad_shake_root)
        mLottiePhone = view.findViewById(R.id.ad_shake_view)
        mShakeText = view.findViewById(R.id.ad_shake_text)

        mAlphaAnim = ObjectAnimator.ofFloat(mShakeRoot, View.ALPHA, 0.0f, 1.0f)
        mAlphaAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                mLottiePhone?.setProgress(0.0f)
                mLottiePhone?.pauseAnimation()
            }
        });
        mAlphaAnim?.duration = 300
        mShakeRoot?.visibility = View.VISIBLE
        // Only the shake guide falls back to a fixed prompt when the title is empty; the twist
        // guide shows mGuideText as is.
        mShakeText?.text = if (TextUtils.isEmpty(mGuideText)) {
            "摇一摇进入详情页面"
        } else {
            mGuideText
        }
        mLottiePhone?.run {
            //init animation
            imageAssetsFolder = "images"
            setAnimation(
                if (mAdType == AD_TYPE_SPLASH) {
                    "lottie/guide_shake.json"
                } else {
                    "lottie/guide_shake_new.json"
                }
            )
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // mIsShowing gates updateTwistArrow, so the arrow only follows the sensor
                    // after a phone animation has started.
                    mIsShowing = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    DebugLog.d(TAG, "onAnimationEnd " + mAdType)
                    setProgress(0f)
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    mLottiePhone?.setProgress(0f)
                }
            })
            repeatCount = LottieDrawable.INFINITE
            visibility = View.VISIBLE
            playAnimation()
        }

    }

    /**
     * The arrow's start listener pauses it at frame 0 on each start, so the arrow never plays on
     * its own and only moves through setProgress from sensor readings. The phone animation loops
     * but is not started here; checkUI starts both. Only GUIDE_TYPE_TWIST_L picks the left assets;
     * any other type gets the right ones.
     */
    private fun initTwistView(view: View, guideType: Int) {
        DebugLog.d(TAG, "initTwistView")
        if (mAdType != AD_TYPE_SPLASH) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mShakeCallback?.onClick()
                }
            })
        }
        if (mAdType == AD_TYPE_SPLASH) {
            mShakeContent = view.findViewById(R.id.ad_twist_content)
            mShakeContent?.visibility = View.INVISIBLE
        }

        mShakeRoot = view.findViewById(R.id.ad_twist_root)
        mLottieArrow = view.findViewById(R.id.ad_twist_arrow)
        mLottiePhone = view.findViewById(R.id.ad_twist_view)
        mShakeText = view.findViewById(R.id.ad_twist_text)

        mAlphaAnim = ObjectAnimator.ofFloat(mShakeRoot, View.ALPHA, 0.0f, 1.0f)
        mAlphaAnim?.duration = 300
        mShakeRoot?.visibility = View.VISIBLE
        mShakeText?.text = mGuideText
        mLottieArrow?.run {
            imageAssetsFolder = "images"
            setAnimation(
                if (guideType == GUIDE_TYPE_TWIST_L) {
                    "lottie/guide_arrow_l.json"
                } else {
                    "lottie/guide_arrow_r.json"
                }
            )
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    mIsShowing = true
                    pauseAnimation()
                    setProgress(0f)
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    setProgress(0f)
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    setProgress(0f)
                }

            })
            visibility = View.VISIBLE
        }

        mLottiePhone?.run {
            imageAssetsFolder = "images"
            setAnimation(
                if (mGuideType == GUIDE_TYPE_TWIST_L) {
                    "lottie/guide_twist_phone_l.json"
                } else {
                    "lottie/guide_twist_phone_r.json"
                }
            )
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    mIsShowing = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    setProgress(0f)
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    setProgress(0f)
                }
            })
            repeatCount = LottieDrawable.INFINITE

            visibility = View.VISIBLE
        }

    }

    /**
     * No-op without a context or after the first setup. SPLASH and FLOW clear the container and
     * add a fresh layout. HUGE looks up the guide ids in the container's own hierarchy, so the
     * container must already hold them. Other ad types leave inflateView null and set up nothing.
     */
    private fun initView(rootView: ViewGroup?, adType: Int, guideType: Int) {
        if (rootView?.context == null || mIsViewInited) {
            return
        }
        mIsViewInited = true
        if (adType == -1) {
            return
        }
        var inflateView: View? = null

        if (adType == AD_TYPE_FLOW || adType == AD_TYPE_SPLASH) {
            rootView?.removeAllViews()
            val inflater = LayoutInflater.from(rootView?.context)
            inflateView = inflater.inflate(getLayoutId(adType), rootView, false)

            addLottieToContainer(rootView, inflateView, adType)
            if (adType == AD_TYPE_SPLASH) {
                mShakeContent?.visibility = View.INVISIBLE
            }
        } else if (adType == AD_TYPE_HUGE) {
            // huge ads use the container itself as the guide view
            inflateView = rootView
        }
        when (guideType) {
            GUIDE_TYPE_SHAKE -> {
                inflateView?.run {
                    initShakeView(this)
                }
            }
            else -> {
                inflateView?.run {
                    initTwistView(this, guideType)
                }
            }
        }

    }

    /**
     * Three bands by elapsed time. Example with titleStartTime 2 and titleEndTime 8: showed 1
     * hides the container, showed 2 shows it and starts the fade and animations, showed 3 to 7
     * return early, and showed 8 or more dismisses. With both times at their default 0, every call
     * lands in the dismiss band.
     */
    private fun checkUI(showed: Int) {

        when {
            showed < mShakeTitleTime -> {//gone
                DebugLog.d(TAG, "checkUI gone ${showed}")
                mRootView?.run {
                    visibility = View.GONE
                }
                // Clearing the flag lets the guide show again if the time falls back below the
                // start.
                mIsShowed = false
            }
            showed >= mShakeTitleTime && showed < mShakeTitleEndTime -> {//show
                if (mIsShowed) {
                    return
                }
                mIsShowed = true
                mRootView?.visibility = View.VISIBLE
                mAlphaAnim?.start()
                mLottieArrow?.playAnimation()
                mLottiePhone?.playAnimation()
                DebugLog.d(TAG, "checkUI show ${showed}")
            }
            showed >= mShakeTitleEndTime -> {//dismiss
                // The visibility check lets dismiss still run when the container is visible
                // although mIsShowed is false.
                if (isShowed() || (mRootView?.visibility == View.VISIBLE)) {
                    DebugLog.d(TAG, "checkUI dismiss ${showed}")
                    dismiss()
                }
            }
            else -> {
            }
        }
    }

    // Listens to the sensor only while the interaction time window is hit
    private fun checkAct(showed: Int) {
        // Example with interTouchTime 3 and interTouchEndTime 10: showed 3 registers once and 4 to
        // 10 return early, while 2 or 11 unregister. The end bound is inclusive here but exclusive
        // in checkUI. Each unregister outside the window also resets mAnchor and mIsShaking.
        when {
            showed < mShakeInteractTime -> {//invalid
                unregisterListener()
            }
            showed >= mShakeInteractTime && showed <= mShakeInteractEndTime -> {//valid
                if (mIsRegistered) {
                    return
                }
                // If the weak context has been collected, nothing registers and mIsRegistered
                // stays false, so the next tick in the window tries again.
                mWkContext?.get()?.run {
                    registerListener(this)
                }
            }
            showed >= mShakeInteractEndTime -> {//invalid
                if (showed <= mShakeInteractEndTime) {
                    return
                }
                unregisterListener()
            }
        }
    }

    /**
     * The flag is set first so checkAct does not re-register on later ticks. The vibrator and
     * sensor manager are fetched once and reused.
     */
    private fun registerListener(context: Context) {
        DebugLog.d(TAG, "checkAct registerListener " + mIsRegistered)
        mIsRegistered = true
        if (mVibrator == null) {
            mVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        if (mSensorManager == null) {
            mSensorManager =
                context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }

        mSensorManager?.run {
            registerListener(
                mSensorEventListener,
                getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL
            )
        } ?: run {
            DebugLog.e(TAG, "Cannot Register Listener")
        }
    }

    /**
     * Resetting mAnchor makes the next session take a fresh reference, and clearing mIsShaking
     * lets a shake or twist fire again after the next registration.
     */
    private fun unregisterListener() {
        DebugLog.d(TAG, "checkAct unregisterListener " + mIsRegistered)
        mIsRegistered = false
        mAnchor = Int.MAX_VALUE
        mSensorManager?.unregisterListener(mSensorEventListener)
        mIsShaking = false
    }

    /**
     * Does nothing if no parameter map was ever set. Clearing mIsViewInited and mParameters means
     * a later setParameters and setAdContainer pair inflates the views again.
     */
    override fun destroy() {
        DebugLog.d(TAG, "destroy")
        if (mParameters == null) {
            return
        }
        dismiss()
        mLottieArrow = null
        mLottiePhone = null
        mParameters = null
        unregisterListener()
        mIsViewInited = false
    }

    /**
     * Hides the container and pauses both animations without releasing them. The sensor listener
     * stays registered until checkAct leaves the interaction window.
     */
    override fun dismiss() {
        DebugLog.d(TAG, "dismiss")
        if (mParameters == null) {
            return
        }
        mIsShowed = false
        mIsShowing = false
        mRootView?.visibility = View.GONE
        mLottieArrow?.pauseAnimation()
        mLottiePhone?.pauseAnimation()
    }

    override fun getParameters(): Map<String, Any>? {
        // Unchecked cast of the stored map to a map with non-null values.
        return mParameters as Map<String, Any>?
    }

    override fun isShowed(): Boolean {
        return mIsShowed
    }

    /**
     * mIsPaused makes ShakeListener ignore events. Because unregisterListener clears
     * mIsRegistered, the next updateTime in the window registers again, but events stay ignored
     * until resume.
     */
    override fun pause() {
        DebugLog.d(TAG, "pause")
        mIsPaused = true
        mIsShowing = false
        mIsShaking = false
        mLottiePhone?.pauseAnimation()
        unregisterListener()
    }

    /**
     * Clears the pause, lets the arrow follow the sensor again and rewinds it. The twist handler
     * in onSensorChanged also sets mIsPaused, so after a twist only resume turns detection back
     * on.
     */
    override fun resume() {
        DebugLog.d(TAG, "resume")
        mIsPaused = false
        mIsShowing = true
        mLottieArrow?.setProgress(0.0f)
        mLottiePhone?.resumeAnimation()
    }

    /**
     * Views are built here only if parameters already arrived; otherwise setParameters builds
     * them.
     */
    override fun setAdContainer(rootView: ViewGroup) {
        mRootView = rootView
        mWkContext = WeakReference(rootView.context)
        mParameters?.run {
            initView(rootView, mAdType, mGuideType)
        }
    }

    /**
     * The splash content must sit in a RelativeLayout. A non-positive margin falls back to 143 dp,
     * converted through the container's context, which the cast requires to be an Activity. When
     * mShakeContent is null, only the stored margin changes.
     */
    fun setBottomMargin(bottomMargin: Int) {
        mSplashBottomMargin = bottomMargin
        mShakeContent?.run {
            var p = layoutParams as RelativeLayout.LayoutParams
            p.bottomMargin = mSplashBottomMargin.takeIf {
                it > 0
            } ?: run {
                DensityUtils.dpToPx(mRootView?.context as Activity, 143f)
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * A null map keeps the earlier values but still tries initView. A value of the wrong type
     * under a key makes its cast throw ClassCastException. A missing "adType" gives -1, so nothing
     * is inflated.
     */
    override fun setParameters(parameters: Map<String, *>?) {

        parameters?.run {
            mParameters = parameters
            mAdType = parameters["adType"] as Int? ?: -1
            mGuideType = parameters["guideType"] as Int? ?: 0
            mShakeTitleTime = parameters["titleStartTime"] as Int? ?: 0
            mShakeTitleEndTime = parameters["titleEndTime"] as Int? ?: 0
            mShakeInteractTime = parameters["interTouchTime"] as Int? ?: 0
            mShakeInteractEndTime = parameters["interTouchEndTime"] as Int? ?: 0
            mRotateAngle = parameters["rotatedAngle"] as Int? ?: 45
            mGuideText = parameters["creativeTitle"] as String? ?: ""
            DebugLog.d(TAG, parameters)
        }

        mRootView?.run {
            initView(this, mAdType, mGuideType)
        }

    }

    override fun setShakeCallback(callback: ShakeGuide.ShakeGuideCallback) {
        mShakeCallback = callback
    }

    /**
     * UI state is updated before the sensor window on each tick.
     */
    override fun updateTime(showed: Int) {
        checkUI(showed)
        checkAct(showed)
    }

    /**
     * Inner class, so it shares the guide's flags, anchor, angle, vibrator and callback.
     */
    inner class ShakeListener : SensorEventListener {
        /**
         * A device at rest reads about 9.8 m/s² from gravity on its vertical axis, so 12 needs
         * extra motion. Example: values (3, 13.5, 2) counts as a shake.
         */
        private fun isShaking(event: SensorEvent): Boolean {
            val sensor = event.sensor
            if (sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val values = event.values
                if (Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math.abs(values[2]) > 12) {
                    return true
                }
            }
            return false
        }

        //评估是不是有1*Earth的重力加速度介入，是才会显示有效的数据(秒回单位：m/s^2)
        private fun getTwistDegree(event: SensorEvent): Int {
            // The readings are negated, and the angle is used only when x²+y² is at least a
            // quarter of z², so a phone lying near flat returns -1. Example: raw (0, 9.8, 0) gives
            // x 0 and y -9.8, atan2(9.8, 0) is 90°, and the angle is 0. Raw (-9.8, 0, 0) gives
            // atan2(0, 9.8) = 0°, so the angle is 90.
            var values = event.values
            var x = -values[0]
            var y = -values[1]
            var z = -values[2]
            var magnitude = x * x + y * y
            // Don't trust the angle if the magnitude is small compared to the z value
            return if (magnitude * 4 >= z * z) {
                val oneEightyOverPi = 57.29577957855f
                var angle = 90 - (oneEightyOverPi * atan2(-y, x)).roundToInt()
                // normalize to 0 - 359 range
                while (angle >= 360) {
                    angle -= 360
                }
                while (angle < 0) {
                    angle += 360
                }
                angle
            } else {
                -1
                // At the time speakers facing extremely up or down
            }
        }

        /**
         * Left needs the orientation at or below mAnchor - mRotateAngle; right needs it strictly
         * above mAnchor + mRotateAngle. Example: anchor 370 and angle 45 fire left at 325 or less,
         * and right at 416 or more.
         */
        private fun isTwist(orientation: Int): Boolean {
            return when (mGuideType) {
                GUIDE_TYPE_TWIST_L -> {
                    (orientation <= mAnchor - mRotateAngle)
                }
                GUIDE_TYPE_TWIST_R -> {
                    (orientation > mAnchor + mRotateAngle)
                }
                else -> {
                    false
                }
            }
        }

        /**
         * Progress is the fraction of mRotateAngle turned in the guide's direction, clamped to 1
         * past the target and 0 on the wrong side. Example for left with anchor 380 and angle 45:
         * orientation 350 gives (380-350)/45 ≈ 0.67.
         */
        private fun updateTwistArrow(orientation: Int) {
            val type = mGuideType
            updateArrowProgress@ if (mIsShowing) {
                var progress: Float = -1F
                if (type == GUIDE_TYPE_TWIST_L) {
                    var left: Int = mAnchor - mRotateAngle
                    var right: Int = mAnchor

                    when {
                        orientation in left..right -> {
                            progress = (mAnchor - orientation) / mRotateAngle.toFloat()
                        }
                        orientation <= mAnchor && orientation < mAnchor - mRotateAngle -> {
                            progress = 1F
                        }
                        orientation > mAnchor -> {
                            progress = 0F
                        }
                        orientation == mAnchor -> {
                            progress = 0F
                        }
                        else -> {}
                    }

                } else if (type == GUIDE_TYPE_TWIST_R) {
                    var left: Int = mAnchor
                    var right: Int = mAnchor + mRotateAngle
                    when {
                        orientation in left..right -> {
                            progress =
                                (orientation - mAnchor) / mRotateAngle.toFloat()
                        }
                        orientation > mAnchor && orientation > mAnchor + mRotateAngle -> {
                            progress = 1F
                        }
                        orientation < mAnchor -> {
                            progress = 0F
                        }
                        orientation == mAnchor -> {
                            progress = 0F
                        }
                        else -> {}
                    }
                }
                if (progress >= 0) {
                    mLottieArrow?.setProgress(progress)
                }
            }

        }

        /**
         * The first reading seeds the anchor. For left the anchor then follows the highest
         * orientation seen, and for right the lowest, so turning the wrong way moves the start
         * point and the full angle must still be turned from that extreme.
         */
        private fun updateAnchor(orientation: Int) {
            if (mAnchor == Int.MAX_VALUE) {
                mAnchor = orientation
            }
            when (mGuideType) {
                GUIDE_TYPE_TWIST_L -> {
                    if (orientation > mAnchor) {
                        mAnchor = orientation
                    }
                }
                GUIDE_TYPE_TWIST_R -> {
                    if (orientation < mAnchor) {
                        mAnchor = orientation
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Events are dropped while paused or while a detected gesture is being handled.
         */
        override fun onSensorChanged(event: SensorEvent) {
            if (mIsPaused || mIsShaking) {
                DebugLog.e(TAG, "---- $mIsPaused $mIsShaking")
                return
            }
            when (mGuideType) {
                GUIDE_TYPE_TWIST_L, GUIDE_TYPE_TWIST_R -> {
                    var degree = getTwistDegree(event).let {
                        // Rejects -1 (phone near flat) and also an exact 0.
                        if (it <= 0) {
                            return@onSensorChanged
                        }
                        // Moving readings below 180 up by 360 keeps an upright phone's range
                        // continuous across 0. Example: 10 becomes 370 while 350 stays 350, so a
                        // tilt through vertical does not jump from 359 to 0.
                        if (it < 180) {
                            it + 360
                        } else {
                            it
                        }
                    }
                    updateAnchor(degree)
                    updateTwistArrow(degree)
                    if (isTwist(degree)) {
                        // mIsShaking blocks further events. After 100 ms on the main thread the
                        // callback fires, the anchor resets, and mIsPaused is set, so detection
                        // stays off until resume.
                        mIsShaking = true
                        mLottieArrow?.setProgress(1F)
                        mVibrator?.vibrate(100)
                        mUIHandler.postDelayed({
                            mShakeCallback?.onTwist()
                            mAnchor = Int.MAX_VALUE
                            mIsPaused = true
                            mIsShaking = false
                        }, 100)

                        DebugLog.d(TAG, "is twisting")
                    }
                }
                // mIsShaking stays true until unregisterListener or pause clears it, so onShake
                // fires at most once per registration.
                GUIDE_TYPE_SHAKE -> {
                    if (isShaking(event)) {
                        mIsShaking = true
                        mVibrator?.vibrate(100)
                        mShakeCallback?.onShake()
                        DebugLog.d(TAG, "is shaking")
                    }
                }
            }
        }

        /**
         * Accuracy changes are ignored.
         */
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }

    }
}
