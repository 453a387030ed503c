/*
 * Hands the event's url to whichever installed app claims it, as a view intent; exec answers false
 * when the url is empty or no app can open it.
 */
package com.iqiyi.acg.runtime.card.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Ad: opens the advertiser's link (url) outside the app, in the app that handles it.
 */
public class AdAction extends ActionHandler {
    @Override
    public int getType() {
        return 115;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        String url = params(clickEventBean).url;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity, such as the application,
        // throws unless the intent asks for a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
