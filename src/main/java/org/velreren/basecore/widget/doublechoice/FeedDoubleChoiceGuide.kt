/*
 * Builds a two-button guide overlay inside a given container and reports taps through a callback.
 * Call setParams before initView: initView reads the description, button titles and any cached
 * animation once, and later setParams calls do not update the inflated views. initView clears the
 * container, inflates the layout and plays either the cached composition or the bundled asset
 * animation. onClick maps the tapped view to its url and passes both to the callback. updateTime
 * hides the choice area once the shown count passes titleEndTime.
 */
package org.velreren.basecore.widget.doublechoice

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.widget.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.zip.ZipInputStream

/**
 * Listens for clicks on the container and on both buttons, so one onClick handles all three.
 */
class FeedDoubleChoiceGuide : View.OnClickListener {

    private var mRootView: ViewGroup? = null
    private var mGuideText: TextView? = null
    private var mGuideLeft: TextView? = null
    private var mGuideRight: TextView? = null
    private var mGuideLottieProgress: LottieAnimationView? = null
    private var mParameters: Map<String, Any>? = null
    private var mChoiceRoot: View? = null
    private var mCallback: DoubleGuideCallback? = null
    private var clickTitle1: String? = null
    private var clickUrl1: String? = null
    private var clickTitle2: String? = null
    private var clickUrl2: String? = null
    private var clickDescription: String? = null
    /**
     * Limit that updateTime compares against; setParams can replace it with a numeric value.
     */
    private var titleEndTime: Int = 5

    private var adType: String = VALUE_AD_TYPE_VIDEO

    private var lottieId: String? = null

    private var lottiePath: String? = null

    /**
     * Set by setParams from lottiePath; while it is null, initView plays the bundled asset
     * animation instead.
     */
    private var lottieComposition: LottieComposition? = null

    companion object {
        const val KEY_CLICK_URL = "clickUrl"
        const val KEY_CLICK_TITLE = "clickTitle"
        const val KEY_CREATIVE_TITLE = "creativeTitle"
        const val KEY_TITLE_END_TIME = "titleEndTime"
        const val KEY_AD_TYPE = "ad_type"

        const val VALUE_AD_TYPE_VIDEO = "type_video"
        const val VALUE_AD_TYPE_PIC = "type_pic"

        const val KEY_LOTTIE_ID = "lottieId"
        const val KEY_LOTTIE_PATH = "littie_path"
    }

    /**
     * Hides only the choice area and leaves the rest of the inflated view in place, then pauses
     * the animation.
     */
    private fun dismissSplashGuide() {
        mChoiceRoot?.visibility = View.GONE
        mGuideLottieProgress?.pauseAnimation()
    }

    // Loads a zipped lottie animation from a local file, or null if it is missing.
    private fun getCompositionFromCache(lottieFilePath: String): LottieComposition? {
        val file = File(lottieFilePath)
        return if (file.exists()) {
            try {
                // Returns null when the file exists but Lottie cannot parse it as a zip
                // composition.
                LottieCompositionFactory.fromZipStreamSync(ZipInputStream(FileInputStream(file)), null).value
            } catch (e1: FileNotFoundException) {
                ExceptionUtils.printStackTrace(e1)
                null
            }
        } else {
            null
        }
    }

    fun getParams(): Map<String, Any>? {
        return this.mParameters
    }

    fun initView(rootView: ViewGroup) {
        this.mRootView = rootView
        // Inflated without attaching so it can be added with match-parent frame params after the
        // container is cleared.
        val guideView = LayoutInflater.from(rootView.context).inflate(R.layout.feed_double_choice_guide, rootView, false)

        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Removes any earlier guide, so repeated initView calls leave a single copy.
        rootView.removeAllViews()
        rootView.addView(guideView, layoutParams)

        // A tap outside the buttons reaches onClick with the container's id and an empty url.
        rootView.setOnClickListener(this)
        mChoiceRoot = guideView.findViewById(R.id.rl_choice_root)
        mGuideLottieProgress = guideView.findViewById(R.id.lottie_progress)

        if (lottieComposition == null) {
            mGuideLottieProgress?.setImageAssetsFolder("images")
            mGuideLottieProgress?.setAnimation("lottie/double_choice.json")
            mGuideLottieProgress?.playAnimation()
        } else {
            // This branch dereferences with !!, so the layout must contain lottie_progress
            // whenever a composition was loaded.
            mGuideLottieProgress!!.setComposition(lottieComposition!!)
            mGuideLottieProgress!!.playAnimation()
        }

        mGuideText = guideView.findViewById(R.id.guide_text)
        mGuideText?.text = clickDescription

        mGuideLeft = guideView.findViewById(R.id.guide_left)
        mGuideLeft?.let {
            it.text = clickTitle1
            it.setOnClickListener(this)
        }

        mGuideRight = guideView.findViewById(R.id.guide_right)
        mGuideRight?.let {
            it.text = clickTitle2
            it.setOnClickListener(this)
        }

        if (VALUE_AD_TYPE_PIC == adType) {
            mGuideLottieProgress?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Example: tapping guide_right sends its id with clickUrl2; a null view sends a null id
        // and an empty url.
        val url = when (id) {
            R.id.guide_left -> clickUrl1
            R.id.guide_right -> clickUrl2
            else -> ""
        }
        this.mCallback?.onClick(id, url)
    }

    fun setClickCallback(callback: DoubleGuideCallback) {
        this.mCallback = callback
    }

    fun setParams(parameters: Map<String, Any>?) {
        this.mParameters = parameters
        // A null map keeps every earlier field; a missing or non-numeric titleEndTime keeps its
        // current value.
        parameters?.let {
            // Each non-null map overwrites all text fields, so a key the map lacks resets its
            // field to null; a non-string value under these keys throws on the cast.
            clickDescription = it[KEY_CREATIVE_TITLE] as String?
            clickTitle1 = it[KEY_CLICK_TITLE + 1] as String?
            clickUrl1 = it[KEY_CLICK_URL + 1] as String?
            clickTitle2 = it[KEY_CLICK_TITLE + 2] as String?
            clickUrl2 = it[KEY_CLICK_URL + 2] as String?
            titleEndTime = (it[KEY_TITLE_END_TIME] as? Number)?.toInt() ?: titleEndTime
            // An empty or missing path keeps any composition loaded by an earlier call.
            lottieId = it[KEY_LOTTIE_ID] as String?
            lottiePath = it[KEY_LOTTIE_PATH] as String?
            if (!TextUtils.isEmpty(lottiePath)) {
                lottieComposition = getCompositionFromCache(lottiePath!!)
            }
        }
    }

    /**
     * Example: with titleEndTime 5, updateTime(5) keeps the guide and updateTime(6) dismisses it.
     */
    fun updateTime(showed: Int) {
        if (showed > titleEndTime) {
            dismissSplashGuide()
        }
    }

    /**
     * The url is the matching button's url, or an empty string for the container.
     */
    interface DoubleGuideCallback {
        fun onClick(id: Int?, url: String?)
    }
}
