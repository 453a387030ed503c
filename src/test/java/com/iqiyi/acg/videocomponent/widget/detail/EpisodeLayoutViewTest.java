/*
 * Hands EpisodeLayoutView a VideoDetailBean and checks what its header and episode list show. The
 * album id picks the select-info view the block builds: the album tests' ids give
 * AlbumEpisodeSelectInfoView, the film test's id gives FilmEpisodeSelectInfoView, and the last
 * test's id gives no children. The current episode given through setEpisodeModel is the one the
 * list marks.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The video detail page's episode block: its header and list follow the album id's type. */
@RunWith(HostRunner.class)
public class EpisodeLayoutViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A free episode with the given id and order; the list item shows the order as its title.
     */
    private static EpisodeModel episode(String id, int order) {
        EpisodeModel model = new EpisodeModel();
        model.setEntity_id(id);
        model.order = order;
        model.setIs_free(true);
        return model;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void albumShowsUpdateLineAndEpisodesAndReportsTheTappedOne() {
        VideoDetailBean video = new VideoDetailBean();
        // This id makes the block an album: header "选集", with the update line built from
        // last_order and update_strategy.
        video.setAlbumId("2023401");
        video.setLast_order(12);
        video.update_strategy = "每周五更新";
        List<EpisodeModel> episodes = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            episodes.add(episode("e" + i, i));
        }
        video.setEpisodes(episodes);

        final EpisodeModel[] clicked = new EpisodeModel[1];
        EpisodeLayoutView layout = new EpisodeLayoutView(context);
        layout.setOrientation(LinearLayout.VERTICAL); // as the detail screen's layout stacks it
        // Keeps the model passed on a tap, so assertSame can check it is the very object.
        layout.setOnEpisodeChangedListener((view, model) -> clicked[0] = model);
        // The current episode is the second one, order 2; the list marks it.
        layout.setEpisodeModel(episodes.get(1));
        layout.setVideoDetail(video);

        assertTrue(layout.getSelectInfoView() instanceof AlbumEpisodeSelectInfoView);
        assertEquals("选集", text(layout, R.id.status));
        // "更新至12集" comes from last_order 12, not from the three episodes given.
        assertEquals("更新至12集", text(layout, R.id.update_info));
        assertEquals("每周五更新", text(layout, R.id.update_stretagy));

        RecyclerView list = layout.findViewById(R.id.rv_episode_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Exact width and at most 1920 high, so the list lays out its children; without this
        // getChildAt returns null.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        layout.layout(0, 0, 1080, layout.getMeasuredHeight());
        View second = list.getChildAt(1);
        assertEquals("2", text(second, R.id.tv_title));
        // Only the current episode shows img_state; the first item hides it.
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_state).getVisibility());
        // Tapping the third item reports the model at index 2.
        list.getChildAt(2).performClick();
        assertSame(episodes.get(2), clicked[0]);
    }

    @Test
    public void anotherAlbumWithNoLatestOrderDropsTheEarlierUpdateLine() {
        VideoDetailBean video = new VideoDetailBean();
        video.setAlbumId("2023401");
        video.setLast_order(12);
        EpisodeLayoutView layout = new EpisodeLayoutView(context);
        layout.setVideoDetail(video);
        assertEquals("更新至12集", text(layout, R.id.update_info));

        VideoDetailBean next = new VideoDetailBean();
        next.setAlbumId("2023501");
        // A second detail with a new album id and no last_order clears update_info to "" instead
        // of keeping "更新至12集".
        layout.setVideoDetail(next);
        assertEquals("", text(layout, R.id.update_info));
    }

    @Test
    public void singleFilmShowsOneEpisodeAndItsTitle() {
        VideoDetailBean video = new VideoDetailBean();
        // The film id gives a single episode built from the detail itself: its title, "已完结" and
        // "全1集".
        video.setAlbumId("2023400");
        video.setTitle("剧场版");
        video.setIs_funVip(true);
        EpisodeLayoutView layout = new EpisodeLayoutView(context);
        layout.setVideoDetail(video);

        assertTrue(layout.getSelectInfoView() instanceof FilmEpisodeSelectInfoView);
        assertEquals("已完结", text(layout, R.id.status));
        assertEquals("全1集", text(layout, R.id.update_info));
        assertEquals("剧场版", text(layout, R.id.tv_title));
        // With is_funVip set true, img_icon is visible.
        assertEquals(View.VISIBLE, layout.findViewById(R.id.img_icon).getVisibility());
    }

    @Test
    public void unknownAlbumTypeLeavesTheBlockEmpty() {
        VideoDetailBean video = new VideoDetailBean();
        video.setAlbumId("2023477");
        EpisodeLayoutView layout = new EpisodeLayoutView(context);
        layout.setVideoDetail(video);
        // An id of no known type adds no children to the block.
        assertEquals(0, layout.getChildCount());
    }
}
