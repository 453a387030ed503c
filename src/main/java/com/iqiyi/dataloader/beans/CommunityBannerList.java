/*
 * Wraps the JSON "banner" array as a list of CommunityBanner entries.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityBannerList {
    @SerializedName("banner")
    public List<CommunityBanner> banner;
}
