/*
 * Shows a vertical list of episodes in a side panel beside the player and lets the user switch
 * episode. onShowRequested inflates the layout into the parent container, reads the list from the
 * host activity when it implements VideoDetailCallback, builds the adapter and scrolls to the
 * playing entry. onHideRequested undoes this. While the panel exists, the activity pushes list
 * changes through controlListener, and taps come back through onClick, which rewrites each entry's
 * play flag before telling the presenter. The episodes list is shared by the listener, the adapter
 * and the click handler, and onClick changes its entries in place.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

import com.iqiyi.acg.videoview.panelservice.PanelView;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.basecore.widget.ToastUtils;

public class VerticalEpisodePanel implements PanelView<EpisodePresenter>, View.OnClickListener {

    private TouchRecyclerView episodeRecyclerView;
    private TextView episodeTitleView;
    private Activity activity;
    private View rootView;
    private View episodeContainer;
    private EpisodePresenter presenter;

    private ViewGroup parentContainer;
    private PlayerVerticalEpisodelAdapter episodeAdapter;
    private List<EpisodeModel> episodes;
    private EpisodeSpacingDecoration spacingDecoration;


    /**
     * Code 131072 marks an episode-list change; the new list replaces the field and is handed to
     * the adapter, which is not rebuilt.
     */
    ControlListener controlListener = new ControlListener() {
        @Override
        public void updateControl(final long what, Object data) {
            // episode list changed
            if(what == 131072L){
                // Unchecked cast: data must be a List, or this line throws ClassCastException.
                episodes = (List<EpisodeModel>)data;
                // While the panel is hidden the adapter is null, so the list is only stored, and
                // the next show replaces it anyway because loadEpisodes reads the list from the
                // activity again.
                if(episodeAdapter != null){
                    episodeAdapter.setEpisodes(episodes);
                    episodeAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    public VerticalEpisodePanel(Activity activity, ViewGroup container){
        this.activity = activity;
        this.parentContainer = container;

        // Registers at construction, so list updates arrive before the panel is first shown.
        if(activity != null && activity instanceof VideoDetailCallback) {
            ((VideoDetailCallback) activity).addControlListener(controlListener);
        }
    }


    /**
     * Returns the index of the first non-title entry whose play flag is set, or 0 when there is
     * none. A title row with its flag set is skipped. Example: [title, ep1, ep2 playing] gives 2.
     * Callers treat 0 as no scroll needed, so a playing first entry and no playing entry behave
     * the same. Needs episodes to be non-null.
     */
    private int findPlayingEpisodeIndex(){
        List<EpisodeModel> list = episodes;
        for(int i=0;i<episodes.size();i++) {
           EpisodeModel episode = episodes.get(i);
           if(episode.isTitle()) {
               continue;
           }
           if(episode.isPlay()) {
               return i;
           }
        }
        return 0;
    }

    /**
     * Needs the recycler view from onShowRequested. It reloads the list and replaces the adapter
     * with a new one that reports clicks to this panel, then scrolls to the playing entry.
     */
    private void refreshAdapter() {
       loadEpisodes();
       episodeAdapter = new PlayerVerticalEpisodelAdapter(activity, episodes, this);
       episodeRecyclerView.setAdapter(episodeAdapter);
       int position = findPlayingEpisodeIndex();
       if(position > 0) {
           episodeRecyclerView.scrollToPosition(position);
       }
    }



    /**
     * Reads the list only when a presenter is set and the activity implements VideoDetailCallback.
     * Otherwise episodes keeps its earlier value, so setPresenter should come before
     * onShowRequested.
     */
    public void loadEpisodes(){
        if(presenter == null ){
            return;
        }

        if(activity != null && activity instanceof VideoDetailCallback) {
            episodes = ((VideoDetailCallback) activity).getEpisodeList();
        }
    }


    @Override
    public void onClick(View view) {

        // Item views carry their EpisodeModel in the view tag, and taps on any other view are
        // ignored.
        if(view.getTag()!= null && view.getTag() instanceof EpisodeModel) {

            EpisodeModel episodeModel = (EpisodeModel)view.getTag();

            if(episodes != null) {


               // First pass: if the tapped episode is already playing and is not a title row, a
               // toast is shown and the method returns, so the presenter is never told. Otherwise
               // the match is flagged as playing and every other non-title entry is cleared.
               for(int index = 0;index < episodes.size();index ++){
                        EpisodeModel episode = episodes.get(index);
                        if(episode.getEntity_id() == episodeModel.getEntity_id()) {
                            if(episode.isPlay() && !episodeModel.isTitle()) {
                               ToastUtils.defaultToast(activity,"正在播放当前剧集~");
                               return;
                            }
                            else {
                                episode.setPlay(true);
                            }
                        }
                        else {
                            if(!episode.isTitle()) {
                                episode.setPlay(false);
                            }
                        }
                }

                // Second pass sets the play flag of every entry, title rows included, purely by id
                // match. It also enables the next-episode button only when an entry follows the
                // match. Example: with 6 entries and the match at index 5, 5 + 1 < 6 is false, so
                // the button is disabled.
                for(int index = 0;index < episodes.size();index ++){
                    EpisodeModel episode = episodes.get(index);
                    episode.setPlay(episode.getEntity_id() == episodeModel.getEntity_id());

                    if(episode.getEntity_id() == episodeModel.getEntity_id() ) {
                        // The next button sits in the activity window rather than in this panel,
                        // so it is found through the decor view.
                        Window win = activity.getWindow();
                        View decorView = win.getDecorView();
                        View nextView = decorView.findViewById(R.id.im_play_next);
                        if(nextView != null){
                           nextView.setEnabled(index + 1 < episodes.size());
                        }

                    }
                }

                if(episodeAdapter != null) {
                   episodeAdapter.setEpisodes(episodes);
                }


                int position = findPlayingEpisodeIndex();
                if(position > 0) {
                   episodeRecyclerView.scrollToPosition(position);
                }
            }

            // Title rows change the flags but are never reported as a selection.
            if(presenter!=null && !episodeModel.isTitle()){
               presenter.onEpisodeSelected((EpisodeModel)view.getTag());
            }

        }

    }

    /**
     * Stops list updates and clears the parent container, which removes every child in it, not
     * only this panel. The views and adapter are dropped, so the next show builds them again.
     */
    @Override
    public void onHideRequested() {
        if(activity != null && activity instanceof VideoDetailCallback){



            if(controlListener != null) {
                ((VideoDetailCallback)activity).removeControlListener(controlListener);
            }
        }
        if(parentContainer != null) {
            parentContainer.removeAllViews();
        }

        rootView = null;
        episodeAdapter = null;
        episodeRecyclerView = null;
    }

    @Override
    public void setPresenter(EpisodePresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void onShowRequested() {
        // Removing before adding keeps the listener from being registered a second time on top of
        // the constructor's registration.
        if(activity instanceof VideoDetailCallback){
            ((VideoDetailCallback) activity).removeControlListener(controlListener);
            ((VideoDetailCallback) activity).addControlListener(controlListener);
        }
        // Because parentContainer is passed as root, the layout is attached to it and the
        // container itself is returned, so the lookups below search the whole container.
        rootView = View.inflate(ContextHelper.getBaseContext(activity),
                PlayerResourceIds.getLayoutId("player_right_area_vertical_episode"),
                parentContainer);

        episodeRecyclerView = rootView.findViewById(PlayerResourceIds.getViewId("episodeRecyclerView"));
        episodeContainer = rootView.findViewById(PlayerResourceIds.getViewId("vertical_right_episode_container"));
        episodeTitleView = rootView.findViewById(R.id.episode_title);
        episodeRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        spacingDecoration = new EpisodeSpacingDecoration();
        episodeRecyclerView.addItemDecoration(spacingDecoration);

        // Runs after the layout manager is set, so the scroll in refreshAdapter has a manager to
        // act on.
        refreshAdapter();

        // The cast assumes the container sits in a LinearLayout. The container is stretched to the
        // full screen height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)episodeContainer.getLayoutParams();
        layoutParams.height = ScreenUtils2.getScreenHeight(activity);
        episodeContainer.setLayoutParams(layoutParams);
        episodeRecyclerView.setNestedScrollingEnabled(false);

        if(activity instanceof VideoDetailCallback){
            episodeTitleView.setText(((VideoDetailCallback) activity).getAlbumId2());

        }

    }


    /**
     * Adds a 10 dp gap below every item. The dp value is converted to pixels on first use and
     * cached, so on a density-3 screen it becomes 30 px. Because 0 means not yet computed, a
     * conversion that gave 0 would be redone on every call.
     */
    class EpisodeSpacingDecoration extends RecyclerView.ItemDecoration {

        int spacingPixels;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
           if(spacingPixels == 0){
               spacingPixels = ScreenUtils2.dp2px(activity,10.0F);
           }
           outRect.set(0,0,0,this.spacingPixels);
        }

    }



}
