/*
 * Checks FollowFeedFragment's list order for a signed-in user under Robolectric. The
 * CommunitySession rule is built for user 1002, and waitFor comes from the same class. The
 * fragment is attached to a bare FragmentActivity with commitNow, so its view exists straight
 * away. Once the adapter reports two items, the whole fragment view is laid out and its visible
 * texts are collected depth first, so list positions reflect screen order.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.CommunitySession;
import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The community's follow tab for a signed-in user (1002, who follows Mei): Mei's post, then the
 * users the server recommends to follow (feed/v1/user/getRecommendUsers: those not followed yet,
 * most fans first, with their fans and posts).
 */
@RunWith(HostRunner.class)
public class FollowFeedFragmentTest {
    @Rule
    public final CommunitySession session = new CommunitySession("1002");

    @Test
    public void theFollowTabShowsTheFollowedPostsThenTheUsersToFollow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FollowFeedFragment fragment = new FollowFeedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = ((CommonPtrRecyclerView) fragment.getView().findViewById(R.id.follow_feed_recycle_view)).getContentView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View root = fragment.getView();
        // A tall 480 x 4000 area gives both rows room to be laid out, so their texts can be
        // reached.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        assertEquals(shown.toString(), 1, count(shown, "Harbor at night"));
        // the row's first card: Sato Ren, the one with most fans (2) of those 1002 does not follow
        assertEquals(shown.toString(), shown.indexOf("Sato Ren") + 2, shown.indexOf("粉丝2 帖子1"));
        assertEquals(shown.toString(), true, shown.indexOf("Sato Ren") > shown.indexOf("Harbor at night"));
    }

    private static int count(List<String> shown, String text) {
        int n = 0;
        for (String s : shown) {
            n += s.equals(text) ? 1 : 0;
        }
        return n;
    }

    private static void texts(View view, List<String> into) {
        // Only the TextView's own visibility is checked, so the children of a hidden group are
        // still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
