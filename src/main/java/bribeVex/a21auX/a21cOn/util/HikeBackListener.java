/*
 * Turns events of the back-to-the-calling-app layer into click pingbacks. Each handled event calls
 * send, which fills a ClickPingbackNewStatistics with the page name, the fixed block, the seat and
 * the session id, and hands it to MessageDelivery with the host activity. Page name and session id
 * should be set before the layer shows; until then they are empty strings.
 */
package bribeVex.a21auX.a21cOn.util;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;

/**
 * A page's listener of the back-to-the-calling-app layer: its showing (t=21) and the presses on
 * its close and back buttons (t=20) are sent as click pingbacks of the page, with the launch's
 * session id.
 */
public class HikeBackListener implements BackPopLayerManager.IEventListener {
    private static final String BLOCK = "third_back";

    /**
     * Held weakly, so the listener does not keep the page alive; once the activity is gone, send
     * drops the pingback.
     */
    private final WeakReference<Activity> activity;
    private String pageName = "";
    private String sessionId = "";

    public HikeBackListener(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setPageName(String pageName) {
        // Null becomes "", so rpage and f_sid are never sent as null.
        this.pageName = pageName == null ? "" : pageName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    /**
     * The showing event passes no seat, so rseat stays null for t=21.
     */
    private void send(String t, String rseat) {
        Activity host = activity.get();
        if (host == null) {
            return;
        }
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.t = t;
        statistics.rpage = pageName;
        statistics.block = BLOCK;
        statistics.rseat = rseat;
        statistics.f_sid = sessionId;
        MessageDelivery.getInstance().deliver(host, statistics);
    }

    @Override
    public void onShow() {
        send("21", null);
    }

    /**
     * Dismissal sends nothing; only showing and the two button presses are reported.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onCloseClick(View v) {
        send("20", "close");
    }

    @Override
    public void onBackClick(View v) {
        send("20", "back");
    }
}
