/*
 * Connects the speed-list view to a `VideoPlayer`. A selected speed is applied to the player,
 * marked as user-changed and reported as a statistics event. The presenter builds its own
 * `SpeedViewImpl`, links it back to itself and handles its calls.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;

public class SpeedPresenterImpl
        extends BasePanelPresenter<SpeedPresenter>
        implements SpeedPresenter {

    private VideoPlayer player;

    public SpeedPresenterImpl(Activity activity, VideoPlayer player, ViewGroup container) {
        super(activity);
        presenter = new SpeedViewImpl(activity, container);
        presenter.setPresenter(this);

        this.player = player;
    }

    @Override
    public void setSpeed(int speed) {
        // With no player, a speed selection does nothing at all: no change and no report.
        if (player != null) {
            player.changeVideoSpeed(speed);
            player.setSpeedHasChanged(true);
            // The event label is derived from the speed value; for example, 125 reports "1.25x". A
            // value outside the five known speeds reports an empty string.
            reportEvent("player", "nrshftspd",
                    speed == 75 ? "0.75x" :
                            speed == 100 ? "1.0x" :
                                    speed == 125 ? "1.25x" :
                                            speed == 150 ? "1.5x" :
                                                    speed == 200 ? "2.0x" : "");
        }
    }

    private void reportEvent(String rpage, String r, String c) {
        // Statistics go out only when the host activity implements `VideoDetailCallback`;
        // otherwise the event is silently dropped.
        if (activity != null && activity instanceof VideoDetailCallback) {
            ((VideoDetailCallback) activity).sendStatistics(rpage, r, c);
        }
    }

    @Override
    public int getSpeed() {
        // Falls back to 100, the normal-speed value, so the view can highlight a row before a
        // player exists.
        return player == null ? 100 : player.getSpeedValue();
    }

    /**
     * Does nothing when no visibility listener has been set.
     */
    @Override
    public void hidePanel() {
        if (listener != null) {
            listener.onPanelVisibilityChanged(true);
        }
    }

}
