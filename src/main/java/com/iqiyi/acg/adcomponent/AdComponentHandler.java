/*
 * March component named `ACG_AD` that routes string actions to ad features. These include the
 * open-ad fragment, the hot-start ad dialog, the reader ad view and its data, and the floating ad
 * view. Every handled action answers the caller through `MarchManager.deliverResult` and returns
 * `true`; any other action returns `false` with nothing delivered. The only state kept between
 * calls is `hotAdShown`, which `ACTION_SET_HOT_AD_SHOWN` writes and `ACTION_TRY_SHOW_HOT_AD`
 * reads.
 */
package com.iqiyi.acg.adcomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.adcomponent.floatad.FloatAdPresenter;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenADHotDialogFragment;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenAdPresenter;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenAdvertisementFragment;
import com.iqiyi.acg.adcomponent.reader.AcgComicReaderAdView;
import com.iqiyi.acg.adcomponent.reader.ComicReaderAdLoader;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdComponentHandler implements MarchComponent{

    static {
        // Runs once when the class loads, mapping the open-ad fragment's simple class name to the
        // `start-page` rpage.
        RPageRegistry.putRpage(OpenAdvertisementFragment.class.getSimpleName(), "start-page");
    }

    /**
     * Starts as `true`, so `ACTION_TRY_SHOW_HOT_AD` does nothing until a caller sets it to
     * `false`. An `AtomicBoolean` keeps writes from one thread visible to reads on another.
     */
    private AtomicBoolean hotAdShown = new AtomicBoolean(true);

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle bundle) {
        if (TextUtils.equals(action, "get_open_advertisement")) {
            MarchManager.deliverResult(
                    marchRequest.getCallerId(),
                    new MarchResult(new OpenAdvertisementFragment(), MarchResult.ResultType.SUCCESS)
            );
            return true;
        } else if (TextUtils.equals(action, "ACTION_SET_HOT_AD_SHOWN")) {
            // A missing key defaults to `true`, which counts as already shown and blocks the next
            // try.
            hotAdShown.set(bundle.getBoolean("HOT_AD_SHOWN", true));

            MarchManager.deliverResult(
                    marchRequest.getCallerId(),
                    new MarchResult(true, MarchResult.ResultType.SUCCESS)
            );
            return true;
        } else if (TextUtils.equals(action, "ACTION_TRY_SHOW_HOT_AD")) {
            // Only runs when the flag is `false`. The flag is not changed in this branch, so
            // whether a later call shows the dialog again rests on the presenter checks.
            if (!hotAdShown.get()) {
                OpenAdPresenter openAdPresenter = new OpenAdPresenter(context, null);
                // A missing key yields `-1`, which is passed unchanged to `setBackgroundRes`.
                int bgId = bundle.getInt("HOT_AD_BG_ID", -1);
                // Both presenter checks must pass; `canShowOpenAd()` is only evaluated when
                // `canShowHotAd()` returns `true`.
                boolean shouldShow = openAdPresenter.canShowHotAd() && openAdPresenter.canShowOpenAd();

                if (shouldShow) {
                    new OpenADHotDialogFragment()
                            .setBackgroundRes(bgId)
                            .setDialogCancelable(true).setSkipExitAnimation(true)
                            .setPriority(1000).enqueue2();
                }
            }

            // `true` is delivered whether or not a dialog was enqueued, so the caller cannot tell
            // from the result if one was shown.
            MarchManager.deliverResult(marchRequest.getCallerId(), new MarchResult(true, MarchResult.ResultType.SUCCESS));
            return true;
        }

        // A loader is built for every action that reaches this point, including unknown ones that
        // end up returning `false`.
        ComicReaderAdLoader readerAdLoader = new ComicReaderAdLoader(context);
        switch (action) {
            case "get_comic_reader_ad_view":
                // The load starts only when no ad is cached in `latestAd`; the new view is
                // delivered right away in either case.
                if (AcgComicReaderAdView.latestAd == null) {
                    readerAdLoader.loadReaderAd();
                }
                MarchManager.deliverResult(
                        marchRequest.getCallerId(),
                        new MarchResult(new AcgComicReaderAdView(context), MarchResult.ResultType.SUCCESS)
                );
                return true;
            // Callers must send this exact string, space included. Unlike the view action, it
            // starts a load even when an ad is already cached.
            case "prepare_reader ad_data":
                readerAdLoader.loadReaderAd();
                MarchManager.deliverResult(
                        marchRequest.getCallerId(),new MarchResult(null, MarchResult.ResultType.SUCCESS)
                );
                return true;
            // `fetchOpenAd()` is evaluated here, and its return value is what the caller receives.
            case "check_open_ad_data":
                MarchManager.deliverResult(
                        marchRequest.getCallerId(), new MarchResult(
                                new OpenAdPresenter(context, null).fetchOpenAd(), MarchResult.ResultType.SUCCESS)
                );
                return true;
            // The caller's bundle is handed unchanged to `createAdView`, which decides the view
            // from it.
            case "get_floating_ad_data_view":
                FloatAdPresenter provider = new FloatAdPresenter(context);

                MarchManager.deliverResult(
                        marchRequest.getCallerId(), new MarchResult(
                                provider.createAdView(bundle), MarchResult.ResultType.SUCCESS)
                );

                return true;
        }
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public String getName() {
        return "ACG_AD";
    }
}
