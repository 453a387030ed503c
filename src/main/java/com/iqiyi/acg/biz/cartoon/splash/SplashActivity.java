/*
 * Splash screen that starts app initialization through its presenter, then either leaves at once
 * for the main screen or shows an ad image with a skip button and a three-second countdown.
 * Navigation always goes to ComicsMainActivity with a tab chosen from the stored tab_type setting,
 * and finishes this activity. The adClicked flag links the ad click handler, the countdown's
 * completion and onResume. After a click that opens a target, completion no longer navigates, and
 * returning to this activity navigates instead.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AcgBaseCompatMvpActivity<SplashNewPresenter> implements SplashView {
    private SimpleDraweeView adImage;
    private LinearLayout skipLayout;
    private TextView skipText;
    /**
     * Holds the countdown subscription so onDestroy can cancel it and no navigation fires after
     * the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set when a tapped ad had a click event; it suppresses the countdown's navigation and makes
     * onResume navigate instead.
     */
    private boolean adClicked;


    /**
     * Runs SDK and component setup first, then the privacy and permission chain that ends in
     * showSplashAd or navigateToMain.
     */
    private void requestSplashData() {
        mPresenter.startInitialization();
        mPresenter.checkPrivacyAndStart(SplashActivity.this);
    }

    private void startCountdown() {
        // interval(0, 1s).take(4) ticks at 0, 1, 2 and 3 seconds with values 0..3, which map(3 -
        // o) turns into 3, 2, 1, 0 on the skip label; completion follows the fourth tick.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .map(o ->3-o)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (skipText != null) {
                            skipText.setText(aLong + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        navigateToMain();
                    }

                    @Override
                    public void onComplete() {
                        // Skipped after an ad click, because navigation then happens in onResume
                        // when the user comes back.
                        if (!adClicked) {
                            navigateToMain();
                        }
                    }
                });
    }

    private void initView() {
        adImage = findViewById(R.id.view_img);
        skipLayout = findViewById(R.id.view_skip);
        skipText = findViewById(R.id.view_skip_value);
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this, ComicsMainActivity.class);

        // tab_type is written by the presenter from cloud config; the default 2 and any value
        // other than 1 open the hot page, while 1 opens the home page.
        int type = SettingsStore.getInstance(this).getInt("tab_type", 2);
        String locateTab = type==1 ? "home_page" : "hot_page";
        intent.putExtra("card_more_jump_target", locateTab);

        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor2(this, 1, true, Color.WHITE);
        ScreenUtils.setFullScreenImmersive(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.activity_splash_new);
        initView();
        requestSplashData();
        // Stores true on the first launch, when the key is absent, and false on every later launch
        // because the key then exists.
        SettingsStore.getInstance(this).putBoolean("isFirstIn", !SettingsStore.getInstance(this).contains("isFirstIn"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a page opened by the ad click continues to the main screen.
        if (adClicked) {
            navigateToMain();
        }
    }

    @Override
    public void showSplashAd(PageTypeBean.PageInfo5 pageInfo) {
        // With a null pageInfo this navigates and returns before getSplashUrl runs.
        if (pageInfo == null) {
            navigateToMain();
            return;
        }
        String splashUrl = mPresenter.getSplashUrl(pageInfo);
        // An empty URL, including the empty string getSplashUrl returns when it cannot pick a
        // screen size, skips the ad.
        if (TextUtils.isEmpty(splashUrl)) {
            navigateToMain();
            return;
        }
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(splashUrl)
                .setOldController(adImage.getController())
                .build();
        adImage.setController(controller);
        skipLayout.setOnClickListener(v -> {
            navigateToMain();
        });
        adImage.setOnClickListener(v -> {
            // Set before handling the event so that, if the target opens another screen, the
            // countdown's completion does not also navigate.
            adClicked = true;
            if (pageInfo != null) {
                if (pageInfo.click != null && pageInfo.click.event != 0) {
                    PageTypeManager.handleClickEvent(SplashActivity.this, pageInfo.click);
                    //点击曝光
                    Pingback2.PingbackBuilder builder = Pingback2.create().builder();
                    builder.setRpage("activity_pop_window");
                    builder.setBlock("bt_apw_launchad");
                    builder.setTitle("20");
                    builder.setAction("");
                    builder.sendClick();
                } else {
                    // A click without an event does nothing, so the flag is cleared and the
                    // countdown still leads to the main screen.
                    adClicked = false;
                }
            }
        });

        //展示曝光
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("activity_pop_window");
        builder.setBlock("bt_apw_launchad");
        builder.setTitle("22");
        builder.sendClick();

        // Recorded only once the ad is on screen, so frequency limits count actual displays; the
        // countdown starts after that.
        mPresenter.recordAdShown(splashUrl);
        startCountdown();
    }

    @Override
    public SplashNewPresenter getPresenter() {
        // Creates a presenter with this activity as its context.
        return new SplashNewPresenter(this);
    }
}
