package com.iqiyi.acg.communitycomponent.personalcenter;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.march.MarchManager;

import host.HostRunner;
import host.SignedInUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * A user's page (PersonalCenterActivity, opened with user_id): its posts tab lists the user's posts
 * from the stand-in community server, newest first, and the header's works row the comics the
 * server lists for that author; the header's own facts (name, follows, fans) come through the
 * user-info component (ACG_USER_INFO_COMPONENT) from the server's profile (feed/v1/user/profile).
 */
@RunWith(HostRunner.class)
public class PersonalCenterActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The titles of the posts the list shows, once it has laid out its rows. */
    private static List<String> postTitles(RecyclerView posts) {
        layOut(posts);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < posts.getChildCount(); i++) {
            View title = posts.getChildAt(i).findViewById(R.id.feed_item_title);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aUsersPostsAndWorksComeFromTheServer() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
            intent.putExtra("user_id", "1002");
            PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();

            // the posts tab: Jun Ho's posts, newest first
            RecyclerView posts = activity.findViewById(R.id.sns_list_content);
            assertNotNull(posts);
            List<String> titles = new ArrayList<>();
            waitFor(() -> {
                titles.clear();
                titles.addAll(postTitles(posts));
                return titles.size() >= 2;
            });
            assertEquals(titles.toString(), Arrays.asList("Booth regulars", "Diner sketch"), titles);

            // the works row: the comic Jun Ho wrote
            RecyclerView works = activity.findViewById(R.id.recycler_compositions);
            waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0);
            assertEquals(1, works.getAdapter().getItemCount());

            // the header: Jun Ho follows one user and has two fans
            TextView name = activity.findViewById(R.id.name);
            waitFor(() -> name.getText().length() > 0);
            assertEquals("Jun Ho", name.getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.followings)).getText().toString());
            assertEquals("2", ((TextView) activity.findViewById(R.id.followers)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** A user's page opened from outside any screen: the app's link to it, with the application as context. */
    @Test
    public void aUsersPageOpensFromOutsideAScreen() {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Bundle link = new Bundle();
        link.putString("user_id", "1002");
        PersonalCenterRouter.openPersonalMain(RuntimeEnvironment.getApplication(), link);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PersonalCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("user_id"));
    }

    @Test
    public void anAuthorsHeaderShowsTheirWorksAndLevel() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
            intent.putExtra("user_id", "1002");
            PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();

            // Jun Ho (level 5) wrote one comic: the works row and the level badge show
            RecyclerView works = activity.findViewById(R.id.recycler_compositions);
            TextView name = activity.findViewById(R.id.name);
            waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0
                    && name.getText().length() > 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.composition_region).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_user_level).getVisibility());
        } finally {
            server.stop();
        }
    }
}
