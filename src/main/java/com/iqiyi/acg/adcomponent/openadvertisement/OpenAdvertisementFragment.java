/*
 * Runs a splash ad screen driven by OpenAdPresenter. Once the view exists, it sets up a
 * three-second countdown and asks the presenter to show a cached ad, which arrives through bind.
 * bind inflates the ad stub, loads the image with Fresco and starts the countdown; the skip area
 * appears only after the image is set. The countdown ending, a skip, a load failure or a bind
 * failure all call start, which asks the listener to reset. A tap on the ad tracks the click, asks
 * the listener to enter and runs the ad's click event.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.componentmodel.adview.Presenter;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.velreren.baselib.utils.StringUtils;

public class OpenAdvertisementFragment extends AcgBaseCompatFragment implements Presenter<AcgADResourceBean.AcgADResourceDetail>, View.OnClickListener {

    private SimpleDraweeView coverImage;
    private TextView timeText;
    private LifecycleCallback listener;
    /**
     * Configured in onViewCreated, started in bind and cancelled in onDestroy.
     */
    private ValueAnimator countdownAnimator  = new ValueAnimator();
    private View containerView;
    private View timeView;
    private ViewStub adViewStub;
    private OpenAdPresenter presenter;

    private AcgADResourceBean.AcgADResourceDetail adDetail;
    private String adUrl;

    private void startCountdown() {
        countdownAnimator.setIntValues(3);
        countdownAnimator.setDuration(3000);
        countdownAnimator.addUpdateListener(animation -> {
            // Shows 3 minus the animated value and updates only while that result is positive. For
            // example, an animated value of 1 shows "2", and a value of 3 leaves the previous text
            // in place.
            int currentValue = 3 - (Integer) animation.getAnimatedValue();
            if(currentValue > 0) {
                timeText.setText(String.valueOf(currentValue));
            }
        });

        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also reached when the animator is cancelled; onDestroy clears the listener
                // before cancelling, so start then does nothing.
                start();
            }
        });
    }

    private void initViews(View view) {
        containerView = view.findViewById(R.id.ll_container);
        containerView.setOnClickListener(this);
        timeView = view.findViewById(R.id.ll_time);
        timeView.setOnClickListener(this);
        coverImage = view.findViewById(R.id.im_cover);
        timeText = view.findViewById(R.id.tx_time);
    }

    @Override
    public void start() {
        if(listener != null) listener.onReset();
    }

    /**
     * A failed load ends the ad; a successful one reveals the skip area.
     */
    ControllerListener imageListener = new BaseControllerListener<ImageInfo>(){
        @Override
        public void onFailure(String s, Throwable e) {
            super.onFailure(s,e);
            start();
        }

        @Override
        public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(s, imageInfo, animatable);
            getPrefs();
        }
    } ;

    public void getPrefs() {
        timeView.setVisibility(View.VISIBLE);
    }

    public void stopPresenter() {
        if(presenter != null) presenter.recordHotAdShown();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {

        // Tracking and the clicked flag are applied even without a listener, but the click event
        // runs only if a listener exists, and only after onEnter.
        if (v.getId() == R.id.ll_container) {
            if(presenter != null) {
                presenter.track("click", "start-page", "nrgg0102", "adssort");
                presenter.setClickedOpenAd(true);
            }
            if(listener == null) return;
            listener.onEnter();
            if(adDetail != null ) ActionManager.getInstance().execRouter(v.getContext(), adDetail.clickEvent);

        }else if(v.getId() == R.id.ll_time) {
            if(presenter != null) presenter.track("click", "start-page", "nrgg0101", "adsskip");
            start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_advertisement_view_stub, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        // Cleared before cancel, because cancelling fires onAnimationEnd, which would otherwise
        // call onReset on a destroyed screen.
        listener = null;
        countdownAnimator.cancel();
        if(!StringUtils.isEmpty(adUrl)) Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(adUrl));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adViewStub = view.findViewById(R.id.vs_ad);
        startCountdown();
        // bind reads presenter.getImageUrl, so the presenter has to exist before any ad is bound.
        presenter = new OpenAdPresenter(view.getContext(), this);
        presenter.showCachedAd();
    }

    @Override
    public void bind(AcgADResourceBean.AcgADResourceDetail detail) {
        adUrl = presenter.getImageUrl(detail);
        if (TextUtils.isEmpty(adUrl)) {
            start();
            AcgLog.error("广告闪屏页","ad url is null or empty");
            return;
        }

        if (adViewStub == null) {
            start();
            AcgLog.error("广告闪屏页","mViewStub is null");
            return;
        }

        adDetail = detail;
        try {
            // A ViewStub inflates only once; a second bind throws here and ends the ad through
            // start.
            initViews(adViewStub.inflate());
        }catch (Exception e){
            start();
            return;
        }
        if(listener != null) listener.onExit();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(adUrl)
                .setOldController(coverImage.getController())
                .setControllerListener(imageListener)
                .build();
        coverImage.setController(controller);
        countdownAnimator.start();
    }

    public void setListener(LifecycleCallback callback) {
        this.listener = callback;
    }

}
