/*
 * Turns two broadcast actions into calls on a page delegate: the loading-dismiss action hides the
 * loading and error views, and the report-issue action shows the error page for the page id
 * carried in the extras.
 */
package com.velreren.qyreact.container.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreren.qyreact.utils.QYReactLog;

public class ReactPageReceiver extends BroadcastReceiver {
    public static final String ACTION_CARD_LOADING_DISMISS = "action.card.loading.dismiss";
    public static final String ACTION_CARD_REPORT_ISSUE = "action.card.report.issue";

    public ReactPageDelegate mReactPageAgency;


    public ReactPageReceiver(ReactPageDelegate delegate) {
        mReactPageAgency = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CARD_LOADING_DISMISS.equals(intent.getAction())) {
            if (mReactPageAgency != null){
                mReactPageAgency.dismissLoading();
                QYReactLog.d("react page dismiss loading!");
            }
        } else if (ACTION_CARD_REPORT_ISSUE.equals(intent.getAction())) {
            if (mReactPageAgency != null){
                // Report-issue intents without extras are ignored; if the extras lack the key,
                // getString yields null and that is passed on.
                if (intent.getExtras() != null) {
                    String rctPageId = intent.getExtras().getString("rctPageId");
                    mReactPageAgency.showErrorPage(rctPageId);
                    QYReactLog.d("react page show error page!");
                }
            }
        }
    }

}
