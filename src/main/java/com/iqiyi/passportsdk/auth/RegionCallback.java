package com.iqiyi.passportsdk.auth;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;
import java.util.Map;

/**
 * The area-code list as the server answers it: lists keyed "local", "hotareas" and "areas", or
 * that it could not be had.
 */
public interface RegionCallback {

    void onSuccess(Map<String, List<Region>> regions);

    void onFailed();
}
