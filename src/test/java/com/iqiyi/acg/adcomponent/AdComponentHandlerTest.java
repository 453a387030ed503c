package com.iqiyi.acg.adcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.adcomponent.floatad.FloatAdView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;

import host.HostRunner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad component (March "ACG_AD") as the home tab asks it for its floating ad
 * ("get_floating_ad_data_view" with the shown tab's type, FindPresenter.loadFloatingAd): the ad of
 * the reader's gender whose tabs name that type, placed by the type, closable unless the ad says no.
 */
@RunWith(HostRunner.class)
public class AdComponentHandlerTest {

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppState.context = context;
        AppState.appContext = context;
        // the ad picture is a Fresco view; SoLoader (started by Fresco) reads the native library folder
        context.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        MarchManager.init(context);
        SettingsStore.getInstance(context).putBoolean("sp_is_female", true);
        PageTypeBean pageType = new PageTypeBean();
        pageType.female = new PageTypeBean.SexConfigBean();
        pageType.female.type3 = Arrays.asList(ad("31", "2", 1), ad("32", "3", 2));
        pageType.male = new PageTypeBean.SexConfigBean();
        pageType.male.type3 = Collections.singletonList(ad("41", "2", 1));
        AppState.pageType = pageType;
    }

    @After
    public void tearDown() {
        AppState.pageType = null;
    }

    private static PageTypeBean.PageInfo ad(String id, String tab, int canClose) {
        PageTypeBean.PageInfo info = new PageTypeBean.PageInfo();
        info.id = id;
        info.image = "http://127.0.0.1:8080/img/ad-" + id + ".png";
        info.tabs = Collections.singletonList(tab);
        info.canClose = canClose;
        return info;
    }

    private static FloatAdView floatingAd(int tabType) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_AD", RuntimeEnvironment.getApplication(),
                "get_floating_ad_data_view");
        builder.putInt("tabType", tabType);
        Object handler = builder.build().executeAndGet();
        assertNotNull(handler);
        assertTrue(handler instanceof ContainerHandler);
        return (FloatAdView) handler;
    }

    @Test
    public void theHomeTabsFloatingAdIsPlacedByTheTabType() {
        FloatAdView ad = floatingAd(2);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(ad.canHandle(container));
        assertEquals(1, container.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
        // the picture shows, with its close button (the ad allows closing)
        assertEquals(View.VISIBLE, ad.findViewById(R.id.img_ad).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.img_animation).getVisibility());
        View close = ad.findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(View.GONE, ad.getVisibility());

        // taken away again when the home page goes
        ad.attach(container);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anAdThatCannotBeClosedHasNoCloseButtonAndATabWithoutAdShowsNone() {
        FloatAdView ad = floatingAd(3);
        assertEquals(View.GONE, ad.findViewById(R.id.img_close).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.img_ad).getVisibility());

        // no ad of the reader's gender names tab type 4
        FloatAdView none = floatingAd(4);
        assertEquals(View.GONE, none.getVisibility());
    }
}
