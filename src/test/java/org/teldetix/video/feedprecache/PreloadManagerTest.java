package org.teldetix.video.feedprecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The feed preloader: what a feed video is sent to the native programs manager as, and the cache
 * that mirrors the pushed videos (an evicted or removed one is told, so that it leaves the native
 * queue; one put again under its id is not).
 */
@RunWith(HostRunner.class)
public class PreloadManagerTest {

    @Test
    public void feedVideoGoesToTheProgramsManagerWithItsStreamCodeAndParams() {
        PreloadVideoData data = new PreloadVideoData(4, "a1", "tv1", 4, 1, false);
        data.setFromType(3);
        data.setFromSubType(7);

        MctoPlayerMovieParams params = PreloadManager.getInstance().toParams(data);

        assertEquals("tv1", params.tvid);
        assertEquals(1, params.type);
        // no resume position: from the start, sent as -1
        assertEquals(-1, params.start_time);
        // rate 4 is the stream code 200
        assertEquals(200, params.player_movie_setting.bitstream.bitstream);
        assertTrue(params.vrs_param, params.vrs_param.startsWith("from_type=3&from_sub_type=7&hdcp="));
        assertTrue(params.vrs_param, params.vrs_param.contains("&su=0&applang="));
        // nothing pushed: no status, nothing to delete
        assertNull(PreloadManager.getInstance().getStatusByTvid("tv1"));
    }

    @Test
    public void cacheTellsEvictedAndRemovedVideosButNotReplacedOnes() {
        final List<String> told = new ArrayList<>();
        PreloadLruCache<String, PreloadVideoData> cache = new PreloadLruCache<>(2);
        cache.setEvictionListener((evicted, key, oldValue) -> told.add(key + (evicted ? " evicted" : " removed")));
        cache.put("a", new PreloadVideoData(4, "x", "a", 4, 1, false));
        cache.put("b", new PreloadVideoData(4, "x", "b", 4, 1, false));
        cache.put("a", new PreloadVideoData(4, "x", "a", 4, 1, false));
        assertTrue(told.isEmpty());

        cache.put("c", new PreloadVideoData(4, "x", "c", 4, 1, false));
        cache.remove("a");

        assertEquals(2, told.size());
        assertEquals("b evicted", told.get(0));
        assertEquals("a removed", told.get(1));
    }
}
