package com.iqiyi.acg.videocomponent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The seasons row of the video detail page and its episode picker: a TV version's season reads
 * "第N季", another its title; the season playing is marked (its mask selected, the playing mark
 * shown) and the others not; a tap hands the season to the screen.
 */
@RunWith(HostRunner.class)
public class SuperEpisodeAdapterTest {
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        // the image library, as the app's init sets it up (the cover is a drawee view); SoLoader
        // (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    private static VideoDetailBean.SuperAlbumListBean season(String id, String title, boolean tvVersion, int number) {
        VideoDetailBean.SuperAlbumListBean album = new VideoDetailBean.SuperAlbumListBean();
        album.entity_id = id;
        album.title = title;
        album.setIs_tv_version(tvVersion);
        album.setSeason(number);
        album.setImage_url("http://localhost/cover/" + id + ".jpg");
        return album;
    }

    @Test
    public void marksTheSeasonPlayingAndHandsTapsToTheScreen() {
        final List<String> taps = new ArrayList<>();
        SuperEpisodeAdapter adapter = new SuperEpisodeAdapter(parent.getContext(), false);
        adapter.setClickListener(new SuperEpisodeAdapter.OnSuperEpisodeClickListener() {
            @Override
            public void onSuperEpisodeClick(View view, VideoDetailBean.SuperAlbumListBean albumListBean) {
                taps.add(albumListBean.entity_id);
            }
        });
        adapter.setAlbums(new ArrayList<>(Arrays.asList(
                season("101", "第一部", true, 1),
                season("102", "剧场版", false, 0))), "102");
        assertEquals(2, adapter.getItemCount());

        SuperEpisodeAdapter.SuperEpisodeViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        SuperEpisodeAdapter.SuperEpisodeViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);

        assertEquals("第1季", first.nameView.getText().toString());
        assertEquals("剧场版", second.nameView.getText().toString());
        assertFalse(first.coverMaskView.isSelected());
        assertEquals(View.GONE, first.playingView.getVisibility());
        assertTrue(second.coverMaskView.isSelected());
        assertEquals(View.VISIBLE, second.playingView.getVisibility());

        first.container.performClick();
        assertEquals("[101]", taps.toString());
    }
}
