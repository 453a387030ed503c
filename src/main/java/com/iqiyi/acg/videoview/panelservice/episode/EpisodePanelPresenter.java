/*
 * Builds the episode panel that suits the hosting activity and passes a picked episode on to the
 * video player. The constructor chooses a vertical, list or grid panel and links it back to this
 * presenter, and the panel later calls onEpisodeSelected.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class EpisodePanelPresenter extends BasePanelPresenter<EpisodePresenter> implements EpisodePresenter {

    private VideoPlayer player;

    public EpisodePanelPresenter(Activity activity, VideoPlayer player, ViewGroup container) {
        super(activity);
        // A VideoDetailCallback activity whose current index is 1 gets the vertical panel,
        // whatever style it might prefer.
        if (this.activity instanceof VideoDetailCallback && ((VideoDetailCallback) this.activity).getCurrentIndex() == 1) {
            this.presenter = new VerticalEpisodePanel(activity, container);
        } else {
            int panelStyle = 0;
            if (this.activity != null && this.activity instanceof PanelStyleProvider) {
                panelStyle = ((PanelStyleProvider) this.activity).getPanelStyle();
            }
            // Style 1 asks for the single scrolling list; any other value, including 0 when the
            // activity gives no style, selects the grid.
            if (panelStyle == 1) {
                this.presenter = new ListEpisodePanel(activity, container);
            } else {
                this.presenter = new GridEpisodePanel(activity, container);
            }
        }
        // The grid and list panels load no episodes while their presenter is null, so this link
        // must be set before the panel is shown.
        this.presenter.setPresenter(this);
        this.player = player;
    }

    @Override
    public void onEpisodeSelected(EpisodeModel episodeModel) {
        if (player != null) {
            player.selectEpisode(episodeModel);
        }
    }
}
