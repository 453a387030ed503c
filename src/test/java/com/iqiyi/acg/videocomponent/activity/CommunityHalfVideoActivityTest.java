package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.content.ContentServer;

/**
 * The community feed's video page: March "COMIC_VIDEO_COMPONENT" ACTION_PLAY from a feed (ORIGIN_FROM
 * 0, its FEED_ID and the video's QIPU_ID) starts CommunityHalfVideoActivity with the feed and the
 * video, which comes up over the component's player init.
 */
@RunWith(HostRunner.class)
public class CommunityHalfVideoActivityTest extends VideoScreenTestBase {

    @Test
    public void aFeedsVideoOpensTheFeedVideoPage() throws Exception {
        Bundle params = new Bundle();
        params.putInt("ORIGIN_FROM", 0);
        params.putString("FEED_ID", "9101");
        params.putString("QIPU_ID", "2001");
        Intent intent = play(params);
        assertNotNull(intent);
        assertEquals(CommunityHalfVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("QIPU_ID"));
        assertEquals(9101L, ((com.iqiyi.dataloader.beans.community.FeedModel) intent.getSerializableExtra("FEED_CONTENT")).getFeedid());

        CommunityHalfVideoActivity screen = Robolectric.buildActivity(CommunityHalfVideoActivity.class, intent).setup().get();
        assertEquals("2001", screen.qipuId);
    }
}
