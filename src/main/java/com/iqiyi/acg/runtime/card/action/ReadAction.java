package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.router2.ComicRouter;

/**
 * Read (type 104, the one the home cards give the recommendation's s3 and stype): opens the
 * reader on the comic (comicId) at the event's episode, with the pingback values s2, s3, s4 and
 * stype handed to the reader.
 */
public class ReadAction extends ActionHandler {
    @Override
    public int getType() {
        return 104;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        ClickEventBean.EventParamBean p = params(clickEventBean);
        if (TextUtils.isEmpty(p.comicId)) {
            return false;
        }
        ComicRouter.startReader(context, null, p.comicId, p.episodeId, null, p.s2, p.s3, p.s4, p.stype);
        return true;
    }
}
