/*
 * Click type 122 copies the event's tag fields into a Bundle and launches classify_detail with it.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Tag: opens the classify page filtered by the event's tag (tagId, tag, categoryName).
 */
public class TagAction extends ActionHandler {
    @Override
    public int getType() {
        return 122;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        ClickEventBean.EventParamBean p = params(clickEventBean);
        // Either tagId or tag is enough; it returns false only when both are null or empty.
        if (TextUtils.isEmpty(p.tagId) && TextUtils.isEmpty(p.tag)) {
            return false;
        }
        Bundle extras = new Bundle();
        // Each key is put even when its value is null.
        extras.putString("tagId", p.tagId);
        extras.putString("tag", p.tag);
        extras.putString("categoryName", p.categoryName);
        return launch(context, "classify_detail", extras);
    }
}
