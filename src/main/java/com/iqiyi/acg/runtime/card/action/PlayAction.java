package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Anime detail (ClickEventBean.TYPE_ANIM_DETAIL): plays the anime (animeId, else videoId) on the
 * video detail page; a vertical video (videoVertical) opens the short video player instead.
 */
public class PlayAction extends ActionHandler {
    @Override
    public int getType() {
        return Integer.parseInt(ClickEventBean.TYPE_ANIM_DETAIL);
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        ClickEventBean.EventParamBean p = params(clickEventBean);
        Bundle extras = new Bundle();
        if (p.videoVertical && !TextUtils.isEmpty(p.videoId)) {
            extras.putString("videoId", p.videoId);
            extras.putString("title", p.title);
            return launch(context, "short_player", extras);
        }
        String id = !TextUtils.isEmpty(p.animeId) ? p.animeId : p.videoId;
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        extras.putString("QIPU_ID", id);
        return launch(context, "video_detail", extras);
    }
}
