package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * One click action: the event type it answers (the number ActionManager looks the event's type
 * up by) and what it does with the event's parameters. exec answers false when the event lacks
 * what the action needs or nothing could be opened.
 */
public abstract class ActionHandler {

    public abstract int getType();

    public abstract boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback);

    /** The event's parameters; an event without them gets an empty set. */
    protected static ClickEventBean.EventParamBean params(ClickEventBean clickEventBean) {
        return clickEventBean.eventParam != null ? clickEventBean.eventParam : new ClickEventBean.EventParamBean();
    }

    /** Opens a page of the app by its route name, with the given extras (none when null). */
    protected static boolean launch(Context context, String page, Bundle extras) {
        return ActivityLauncher.launch(context, page, extras != null ? extras : new Bundle());
    }

    /** Opens a page that needs one value; false (nothing opened) when the value is empty. */
    protected static boolean launchWith(Context context, String page, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString(key, value);
        return launch(context, page, extras);
    }
}
