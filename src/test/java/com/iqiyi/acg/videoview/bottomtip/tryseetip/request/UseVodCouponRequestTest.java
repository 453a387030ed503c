/*
 * Builds the coupon-use request URL for an album and checks its path and each of its three query
 * parameters.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip.request;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.context.utils.PlatformUtil;

/** The trial tip's coupon use: the album, this app's pay platform and the version go in the query. */
@RunWith(HostRunner.class)
public class UseVodCouponRequestTest {

    @Test
    public void couponUseNamesTheAlbumTheComicPlatformAndVersion() {
        // Set before the URL is built so that any lookup going through PlayerSettings finds the
        // application.
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        // The values "a1024" and "3.2.0" should come back unchanged as aid and version. Parsing
        // with Uri lets each parameter be checked by name, whatever its order in the query.
        String url = new UseVodCouponRequest().buildRequestUrl(RuntimeEnvironment.getApplication(), "a1024", "3.2.0");
        Uri uri = Uri.parse(url);
        assertEquals("/services/use_vodcoupon.action", uri.getPath());
        assertEquals("a1024", uri.getQueryParameter("aid"));
        assertEquals(PlatformUtil.ALIPAY_PLATFORM_CARTOON_VALUE, uri.getQueryParameter("platform"));
        assertEquals("3.2.0", uri.getQueryParameter("version"));
    }
}
