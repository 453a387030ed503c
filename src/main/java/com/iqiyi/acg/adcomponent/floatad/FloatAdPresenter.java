/*
 * Builds the floating ad view for a page from one of two sources, chosen by the bundle. With an
 * "adType" key it picks a gender-matched entry from AppState.pageInfos and keeps it only if the
 * episode id fits. Without that key it hands the whole AppState.pageType bean to the view, which
 * then selects its own entry by tab type. Each built view gets this presenter, and a null return
 * means no ad.
 */
package com.iqiyi.acg.adcomponent.floatad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.adcomponent.BaseAdRequest;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.comic.ComicFileCache;

import javax.annotation.Nullable;

public class FloatAdPresenter extends BaseAdRequest{
    public FloatAdPresenter(Context context) {
        super(context);
    }

    /**
     * Tab type from the last bundle without "adType". It is copied into each bean-built view's
     * displayType, so it must be set before createFloatAdViewFromBean runs. A missing key reads as
     * 0.
     */
    private int tabType = 0;
    public FloatAdView createAdView(Bundle bundle) {
        if(bundle.containsKey("adType")) {
            if(!CollectionUtils.isEmpty(AppState.pageInfos)) {
                boolean isFemale = SettingsStore.getInstance(AppState.context).getBoolean("sp_is_female", true);
                // The stored flag defaults to true, so with no setting the female code 2 is used;
                // false gives 1.
                int gender = isFemale ? 2 : 1;
                PageTypeBean.PageInfo pageInfo = null;
                // The last entry with the matching gender wins. If none matches, no view is
                // created.
                for (int i = 0; i < AppState.pageInfos.size(); i++) {
                    if(AppState.pageInfos.get(i).gender == gender){
                        pageInfo = AppState.pageInfos.get(i);
                    }
                }

                if(pageInfo == null) return null;
                if(!TextUtils.isEmpty(pageInfo.animationUrl))  ComicFileCache.getInstance().downloadSilently(pageInfo.animationUrl);
                String extraEpisodeId = bundle.getString("episodeId", "");
                // The entry is kept only when its siteEpisodeId as text is empty or equals the
                // bundle's "episodeId" (default ""). For example, episodeId "123" against
                // siteEpisodeId 123 matches, while "124" passes null and yields no view.
                return createFloatAdView(TextUtils.isEmpty(String.valueOf(pageInfo.siteEpisodeId)) || TextUtils.equals(extraEpisodeId, String.valueOf(pageInfo.siteEpisodeId)) ? pageInfo : null);
            }
        }else if(AppState.pageType != null) {
            if(bundle != null) tabType = bundle.getInt("tabType");
            return createFloatAdViewFromBean(AppState.pageType);
        }
        return null;
    }

    private FloatAdView createFloatAdView(@Nullable PageTypeBean.PageInfo pageInfo){
        if(pageInfo != null) {
            FloatAdView floatAdView = new FloatAdView(appContext);
            floatAdView.setPageAdData(pageInfo);
            floatAdView.setPresenter(this);
            return floatAdView;
        }
        return null;
    }

    private FloatAdView createFloatAdViewFromBean(@Nullable PageTypeBean pageInfo){
        if(pageInfo != null) {
            FloatAdView floatAdView = new FloatAdView(appContext);
            // Set before setData because the view's entry selection reads displayType.
            floatAdView.displayType = tabType;
            floatAdView.setData(pageInfo);
            floatAdView.setPresenter(this);
            return floatAdView;
        }
        return null;


    }

    /**
     * Invoked from FloatAdView.canHandle each time the view is placed into a container.
     */
    void  onAdRemoved(){

    }


}
