package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.ContentCallback;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A reply in the viewer video's comment dialog hands its taps to the screen as the screen's
 * ContentCallback takes them: the author opens the replies of that user, the like toggles the
 * like, a long press offers the comment's actions with "name:text", a tap replies.
 */
@RunWith(HostRunner.class)
public class ViewerVideoCommentChildItemTest {
    private final List<String> calls = new ArrayList<>();
    private ViewerVideoCommentChildItem item;
    private CommentDetailModel.ContentListBean reply;

    @Before
    public void setUp() throws Exception {
        // the image library, as the app's init sets it up (the avatar is a drawee view); SoLoader
        // (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        item = new ViewerVideoCommentChildItem(activity, true);
        activity.setContentView(item);
        item.setIVerticalVideoCommentItem(new ContentCallback() {
            @Override
            public void onContentClick(CommentDetailModel.ContentListBean content) {
                calls.add("like " + content.getContent());
            }

            @Override
            public void setContentSelected(CommentDetailModel.ContentListBean content, boolean selected) {
                calls.add("user " + content.getContent() + " " + selected);
            }

            @Override
            public void updateContent(CommentDetailModel.ContentListBean content, String value, boolean valueIsPercent) {
                calls.add("actions " + value);
            }

            @Override
            public void setContentLiked(CommentDetailModel.ContentListBean content, boolean liked) {
                calls.add("reply " + content.getContent() + " " + liked);
            }

            @Override
            public void onContentRefresh() {
                calls.add("refresh");
            }
        });
        reply = new CommentDetailModel.ContentListBean();
        reply.setContent("好看");
        CommentDetailModel.ContentListBean.UserInfoBean user = new CommentDetailModel.ContentListBean.UserInfoBean();
        user.setNickName("小明");
        reply.setUserInfo(user);
        item.setData(reply, true);
    }

    @Test
    public void tapsReachTheScreenByItsCallbacks() {
        item.findViewById(R.id.tv_feed_user_name).performClick();
        item.findViewById(R.id.comment_like_layout).performClick();
        item.performLongClick();
        item.performClick();

        assertEquals("[user 好看 true, like 好看, actions 小明:好看, reply 好看 true]", calls.toString());
    }
}
