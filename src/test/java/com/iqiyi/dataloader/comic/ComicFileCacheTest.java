/*
 * Builds the home tab's floating ad through MarchManager's ACG_AD request and checks how it shows
 * an animation whose frames stand in ComicFileCache's cache folder. setUp prepares Robolectric's
 * application for Fresco and MarchManager, sets sp_is_female true, and gives AppState a page type
 * whose female config holds one ad with a picture, a zip animation URL and tab 2; tearDown clears
 * that page type. Each test writes, removes or adds frame folders before the ad is built, then
 * reads the visibility of the animation and picture views and the frames of the AnimationDrawable.
 */
package com.iqiyi.dataloader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.R;
import com.iqiyi.acg.adcomponent.floatad.FloatAdView;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The comic file cache's frame animations as the home tab's floating ad shows them (ACG_AD
 * "get_floating_ad_data_view"): an ad whose animation is a zip plays the frames that stand unpacked
 * in the cache folder named after the zip (1.png, 2.png, ...); with none unpacked yet it shows its
 * picture instead.
 */
@RunWith(HostRunner.class)
public class ComicFileCacheTest {

    /**
     * Its file name without .zip, fox_wave, is the folder the tests put frames in.
     */
    private static final String ANIMATION = "http://127.0.0.1:8080/anim/fox_wave.zip";

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppState.context = context;
        AppState.appContext = context;
        // A real, empty temporary folder serves as the native library folder before Fresco is
        // initialized below.
        context.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Guarded because Fresco's state persists across tests in the same process.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        MarchManager.init(context);
        SettingsStore.getInstance(context).putBoolean("sp_is_female", true);
        PageTypeBean.PageInfo info = new PageTypeBean.PageInfo();
        info.id = "51";
        info.image = "http://127.0.0.1:8080/img/ad-51.png";
        info.animationUrl = ANIMATION;
        // Tab "2" matches the tabType 2 put into the request.
        info.tabs = Collections.singletonList("2");
        info.canClose = 1;
        PageTypeBean pageType = new PageTypeBean();
        pageType.female = new PageTypeBean.SexConfigBean();
        // The female config gets the single ad and the male config an empty list, in line with
        // sp_is_female set to true above.
        pageType.female.type3 = Collections.singletonList(info);
        pageType.male = new PageTypeBean.SexConfigBean();
        pageType.male.type3 = Collections.emptyList();
        AppState.pageType = pageType;
    }

    @After
    public void tearDown() {
        // Cleared so this ad config does not reach later tests through the shared AppState.
        AppState.pageType = null;
    }

    private static FloatAdView floatingAd() {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_AD", RuntimeEnvironment.getApplication(),
                "get_floating_ad_data_view");
        builder.putInt("tabType", 2);
        // Runs the request and casts its result to FloatAdView; a null result fails the test.
        FloatAdView ad = (FloatAdView) builder.build().executeAndGet();
        assertNotNull(ad);
        return ad;
    }

    /**
     * Writes count 4x4 PNG frames, 1.png to count.png, into fox_wave under the cache directory,
     * with red at 40 times the frame number; frame 2, for example, is rgb(80, 80, 120).
     */
    private static void unpackFrames(int count) throws Exception {
        File folder = new File(ComicFileCache.getInstance().getCacheDir(), "fox_wave");
        // mkdirs also creates the cache directory if it is missing.
        folder.mkdirs();
        for (int i = 1; i <= count; i++) {
            Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(40 * i, 80, 120));
            try (FileOutputStream out = new FileOutputStream(new File(folder, i + ".png"))) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void anAdWhoseFramesAreCachedPlaysThemInOrder() throws Exception {
        unpackFrames(3);
        FloatAdView ad = floatingAd();
        View animation = ad.findViewById(R.id.img_animation);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.img_ad).getVisibility());
        // The frames are read from the animation view's background.
        AnimationDrawable frames = (AnimationDrawable) animation.getBackground();
        assertEquals(3, frames.getNumberOfFrames());
        assertEquals(42, frames.getDuration(0));
        // Index 1 is the second frame, and it equals 2.png's colour, rgb(40*2, 80, 120), only if
        // frames are added in number order.
        assertEquals(Color.rgb(80, 80, 120), ((android.graphics.drawable.BitmapDrawable) frames.getFrame(1))
                .getBitmap().getPixel(0, 0));
    }

    @Test
    public void anAdWithoutCachedFramesShowsItsPicture() {
        ComicFileCache cache = ComicFileCache.getInstance();
        // Removes any fox_wave folder an earlier test left, then makes sure the cache folder
        // itself exists, so the ad finds no frames.
        cache.deletePath(new File(cache.getCacheDir(), "fox_wave").getPath());
        new File(cache.getCacheDir()).mkdirs();
        FloatAdView ad = floatingAd();
        assertEquals(View.GONE, ad.findViewById(R.id.img_animation).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.img_ad).getVisibility());
    }

    /** Another animation's folder whose name begins the same adds none of its frames. */
    @Test
    public void framesOfAnotherAnimationWithALongerNameAreLeftOut() throws Exception {
        unpackFrames(3);
        // fox_wave_night begins with fox_wave, so if folders were matched by prefix its two empty
        // files would raise the count from 3 to 5.
        File other = new File(ComicFileCache.getInstance().getCacheDir(), "fox_wave_night");
        other.mkdirs();
        new File(other, "1.png").createNewFile();
        new File(other, "2.png").createNewFile();
        AnimationDrawable frames = (AnimationDrawable) floatingAd().findViewById(R.id.img_animation).getBackground();
        // Removed before the assertion so the folder is gone even if the count check fails.
        ComicFileCache.getInstance().deletePath(other.getPath());
        assertEquals(3, frames.getNumberOfFrames());
    }
}
