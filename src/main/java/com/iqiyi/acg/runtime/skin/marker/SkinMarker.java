package com.iqiyi.acg.runtime.skin.marker;

/**
 * The skin service's Retrofit interface, made by SkinController on the app's base URL with its
 * signing interceptors. The controller calls no endpoint of it yet.
 */
public interface SkinMarker {
}
