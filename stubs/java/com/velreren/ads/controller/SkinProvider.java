package com.velreren.ads.controller;

/**
 * Stand-in (the huge-screen ad SDK's controller, held by no file): the huge-screen ads module API
 * hands one out (IHugeScreenAdsApi.getHugeScreenAdsController); no caller uses a member of it, and
 * no ad service runs here.
 */
public interface SkinProvider {
}
