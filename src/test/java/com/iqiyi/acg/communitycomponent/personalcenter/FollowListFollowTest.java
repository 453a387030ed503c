package com.iqiyi.acg.communitycomponent.personalcenter;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;
import host.CommunitySession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Following and unfollowing a user from a follow list (FollowListActivity's row button), signed in
 * as user 1003: the follow goes to the stand-in community server (feed/v1/user/follow), so the
 * followed user's fans list shows the signed-in user on its next load; an unfollow (after the
 * confirm dialog, feed/v1/user/unFollow) takes it off again.
 */
@RunWith(HostRunner.class)
public class FollowListFollowTest {
    @Rule
    public final CommunitySession session = new CommunitySession("1003");

    /** A user's list (follow_type 1 fans, 2 follows) as the personal centre opens it, laid out once loaded. */
    private static RecyclerView openList(String userId, int followType) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("user_id", userId).putExtra("follow_type", followType);
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) ((CommonPtrRecyclerView) activity.findViewById(R.id.list)).getContentView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.user_name);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    /** The follow button of the row that shows the user's name. */
    private static View button(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.user_name)).getText())) {
                return row.findViewById(R.id.follow_action_btn);
            }
        }
        return null;
    }

    /** The drawable the button shows: follow_normal_public (not followed) or follow_pressed_public. */
    private static int look(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aFollowFromTheListMakesOneAFanAndAnUnfollowUndoesIt() throws Exception {
        assertEquals(Arrays.asList("Mei", "Ana"), names(openList("1002", 1)));

        // Mei's follows: Jun Ho, whom user 1003 does not follow yet, and 1003 itself (no button)
        RecyclerView follows = openList("1001", 2);
        View follow = button(follows, "Jun Ho");
        assertNotNull(names(follows).toString(), follow);
        assertEquals(View.INVISIBLE, button(follows, "Sato Ren").getVisibility());
        assertEquals(R.drawable.follow_normal_public, look(follow));
        follow.performClick();
        waitFor(() -> {
            layout(follows);
            return look(button(follows, "Jun Ho")) == R.drawable.follow_pressed_public;
        });
        assertEquals(R.drawable.follow_pressed_public, look(button(follows, "Jun Ho")));
        assertEquals(Arrays.asList("Mei", "Ana", "Sato Ren"), names(openList("1002", 1)));

        // a new load of the list shows Jun Ho followed; the button now asks to unfollow
        RecyclerView again = openList("1001", 2);
        assertEquals(R.drawable.follow_pressed_public, look(button(again, "Jun Ho")));
        button(again, "Jun Ho").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the unfollow is confirmed first", confirm);
        confirm.findViewById(com.iqiyi.acg.publicresources.R.id.cartoon_dialog_tv_positive).performClick();
        waitFor(() -> {
            layout(again);
            return look(button(again, "Jun Ho")) == R.drawable.follow_normal_public;
        });
        assertEquals(R.drawable.follow_normal_public, look(button(again, "Jun Ho")));
        assertEquals(Arrays.asList("Mei", "Ana"), names(openList("1002", 1)));
    }
}
