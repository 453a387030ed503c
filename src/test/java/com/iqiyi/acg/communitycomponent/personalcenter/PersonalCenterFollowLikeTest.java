/*
 * Drives PersonalCenterActivity and FollowListActivity under a CommunitySession rule for user
 * 1003, then checks each action by opening a fresh screen instead of trusting the view that was
 * tapped. openPage builds the page and drains the main looper; fans opens a fans list, waits for
 * rows and reads their names; postRow and likeCount find a row by its post title. Both row helpers
 * lay the list out on every call, so a waitFor condition that calls them sees rows rebound after a
 * server reply.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterLikeFragment;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;
import host.CommunitySession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Signed in as user 1003 on Jun Ho's page (PersonalCenterActivity, user 1002), against the stand-in
 * community server: the header's follow button follows him (feed/v1/user/follow), so his fans
 * list names 1003 on its next load, and after the confirm dialog unfollows him again
 * (feed/v1/user/unFollow); the follow button on a post Mei's likes tab lists follows its author; a
 * like of a post on the page's posts tab goes to the server (feed/v1/feeds/like), so the page
 * loaded again shows the post's likes one up.
 */
@RunWith(HostRunner.class)
public class PersonalCenterFollowLikeTest {
    /**
     * JUnit applies the rule around every test, so each one runs inside the session it builds for
     * user 1003.
     */
    @Rule
    public final CommunitySession session = new CommunitySession("1003");

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static PersonalCenterActivity openPage(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class)
                .putExtra("user_id", userId);
        // setup() runs the whole start-up lifecycle; idling the looper then runs the tasks it
        // posted.
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The names in a user's fans list (FollowListActivity, follow_type 1), once loaded. */
    private static List<String> fans(String userId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("user_id", userId).putExtra("follow_type", 1);
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) ((CommonPtrRecyclerView) activity.findViewById(R.id.list)).getContentView();
        // Waits for the first page to arrive before laying out, otherwise the list would have no
        // rows to read.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.user_name);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theFollowButtonFollowsAndAfterTheConfirmUnfollows() throws Exception {
        PersonalCenterActivity page = openPage("1002");
        PersonalCenterFuncButtom func = page.findViewById(R.id.func_btn);
        // The mode reaches 2 (follow) only once the page knows the relation, so the test waits for
        // it before tapping.
        waitFor(() -> func.getMode() == 2);
        assertEquals("not followed yet: the button follows", 2, func.getMode());

        page.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> func.getMode() == 3);
        assertEquals("followed: the button unfollows", 3, func.getMode());
        // A new fans list loads from the server, so this checks the follow was stored, not just
        // the button's change.
        List<String> fans = fans("1002");
        // The signed-in user 1003 appears in the list under this name.
        assertEquals(fans.toString(), true, fans.contains("Sato Ren"));

        page.findViewById(R.id.btn_follow).performClick();
        // A tap while followed opens a confirm dialog instead of unfollowing at once; the latest
        // dialog is that one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the unfollow is confirmed first", confirm);
        // Only the positive button sends the unfollow; mode 2 then shows the button back to
        // following.
        confirm.findViewById(com.iqiyi.acg.publicresources.R.id.cartoon_dialog_tv_positive).performClick();
        waitFor(() -> func.getMode() == 2);
        assertEquals(2, func.getMode());
        fans = fans("1002");
        assertEquals(fans.toString(), false, fans.contains("Sato Ren"));
    }

    @Test
    public void theFollowButtonOnALikedPostFollowsItsAuthor() throws Exception {
        PersonalCenterActivity page = openPage("1001");
        RecyclerView liked = null;
        // The likes tab is a fragment of the page; its list is found by the fragment's type, and
        // if several match the last one wins.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonCenterLikeFragment) {
                liked = fragment.getView().findViewById(R.id.sns_list_content);
            }
        }
        // A lambda may capture only an effectively final local, and liked is reassigned in the
        // loop, hence the copy.
        RecyclerView likes = liked;
        waitFor(() -> postRow(likes, "Diner sketch") != null);

        postRow(likes, "Diner sketch").findViewById(R.id.user_info_follow).performClick();
        // The row shows its followed view once the follow reply has been applied.
        waitFor(() -> postRow(likes, "Diner sketch").findViewById(R.id.user_info_followed).getVisibility() == View.VISIBLE);
        List<String> fans = fans("1002");
        assertEquals(fans.toString(), true, fans.contains("Sato Ren"));
    }

    /** The row of a tab's list that shows the post with the title, or null. */
    private static View postRow(RecyclerView posts, String title) {
        // Laying out first makes rows bound since the last call visible as children.
        layOut(posts);
        for (int i = 0; i < posts.getChildCount(); i++) {
            View shown = posts.getChildAt(i).findViewById(R.id.feed_item_title);
            // instanceof also rejects a row with no title view, where findViewById returned null.
            if (shown instanceof TextView && title.contentEquals(((TextView) shown).getText())) {
                return posts.getChildAt(i);
            }
        }
        return null;
    }

    /** The like count the posts tab shows on the post with the title, or null. */
    private static TextView likeCount(RecyclerView posts, String title) {
        layOut(posts);
        for (int i = 0; i < posts.getChildCount(); i++) {
            View row = posts.getChildAt(i);
            View shown = row.findViewById(R.id.feed_item_title);
            if (shown instanceof TextView && title.contentEquals(((TextView) shown).getText())) {
                return row.findViewById(R.id.txt_like_count);
            }
        }
        return null;
    }

    @Test
    public void aLikeOnThePostsTabIsKeptByTheServer() throws Exception {
        RecyclerView posts = openPage("1002").findViewById(R.id.sns_list_content);
        waitFor(() -> likeCount(posts, "Booth regulars") != null);
        TextView like = likeCount(posts, "Booth regulars");
        assertNotNull(like);
        // The post starts with 7 likes, so a single like must make it 8.
        assertEquals("7", like.getText().toString());

        like.performClick();
        // The count is looked up again on each poll because the row may be rebound with a new
        // view.
        waitFor(() -> "8".contentEquals(likeCount(posts, "Booth regulars").getText()));
        assertEquals("8", likeCount(posts, "Booth regulars").getText().toString());

        // A second page loads the posts from the server again, so 8 here shows the server kept the
        // like.
        RecyclerView again = openPage("1002").findViewById(R.id.sns_list_content);
        waitFor(() -> likeCount(again, "Booth regulars") != null);
        assertEquals("8", likeCount(again, "Booth regulars").getText().toString());
    }
}
