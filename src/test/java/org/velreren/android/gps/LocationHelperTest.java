/*
 * Checks LocationHelper.getGpsState and requestLocation against Robolectric's shadowed
 * LocationManager and permission grants. keep records the provider states before each test.
 * putBack restores them and revokes both location permissions afterwards, so grants made in one
 * test do not carry over to the next. getGpsState answers 1, 2 or 3 depending on permission,
 * enabled provider and whether the given coordinate string is a fix. Without the fine permission,
 * requestLocation answers at once with no values.
 */
package org.velreren.android.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The location state the app reports: closed without an enabled provider it may read, open but
 * failed without a fix, open with one; a request without the fine permission is answered empty.
 */
@RunWith(HostRunner.class)
public class LocationHelperTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * These are the provider states found before the test; putBack writes them back.
     */
    private boolean keptGps;
    private boolean keptNetwork;

    @Before
    public void keep() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        keptGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        keptNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @After
    public void putBack() {
        // Both permissions are revoked because a test may grant either one.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, keptGps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, keptNetwork);
    }

    @Test
    public void gpsStateFollowsPermissionProviderAndFix() {
        // GPS is on and network is off, so what the helper may read depends only on which
        // permission is granted.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // Only the coarse permission: the GPS provider is not asked, the network one is off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With only the coarse permission GPS is not usable and the network provider is disabled,
        // so no provider is readable: state 1.
        assertEquals(1, LocationHelper.getGpsState(app, "31.2,121.4"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fine permission makes GPS readable, but "0.0,0.0" and the empty string both count as
        // no fix: state 2.
        assertEquals(2, LocationHelper.getGpsState(app, "0.0,0.0"));
        assertEquals(2, LocationHelper.getGpsState(app, ""));
        // A non-zero coordinate pair is a fix: state 3.
        assertEquals(3, LocationHelper.getGpsState(app, "31.2,121.4"));
    }

    @Test
    public void requestWithoutFinePermissionIsAnsweredEmpty() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<Object[]> answers = new ArrayList<>();
        LocationHelper.requestLocation(app, new LocationHelper.ILocationCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... inputParams) {
                answers.add(inputParams);
            }
        }, false);

        // The callback ran exactly once, inside the requestLocation call, so the answer can be
        // checked right after it.
        assertEquals(1, answers.size());
        // The varargs are empty, meaning no location values were passed.
        assertEquals(0, answers.get(0).length);
    }
}
