/*
 * Hands the React host a fixed list of community packages for web views, async storage, camera
 * roll, geolocation, net info and view pagers.
 */
package com.iqiyi.acg.rn;

import com.facebook.react.ReactPackage;
import com.velreren.qyreact.modules.IQYReactPackageProvider;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;

import java.util.Arrays;
import java.util.List;

public class QYReactPackagerProviderImpl implements IQYReactPackageProvider {
    @Override
    public List<ReactPackage> getPackages() {
        // Each call builds new package instances, and the list from Arrays.asList cannot grow or
        // shrink.
        return Arrays.<ReactPackage>asList(
                new RNCWebViewPackage(),
                new AsyncStoragePackage(),
                new com.reactnativecommunity.cameraroll.CameraRollPackage(),
                new com.reactnativecommunity.geolocation.GeolocationPackage(),
                new NetInfoPackage(),
                new com.reactnativecommunity.viewpager.RNCViewPagerPackage()
        );
    }
}
