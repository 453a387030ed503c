/*
 * Feeds the section header LongFeedDetailCommentHeaderBean values and checks the title and count
 * it shows. The boolean picks hot or all comments, and the number is shown in brackets.
 */
package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The comment list's section header on the video page: hot or all comments, with the count. */
@RunWith(HostRunner.class)
public class ViewerCommentTitleItemViewTest {

    @Test
    public void headerNamesTheSectionAndItsCount() {
        ViewerCommentTitleItemView view = new ViewerCommentTitleItemView(RuntimeEnvironment.getApplication());
        // true gives the hot-comments title "精彩评论", and 25 shows as "(25)".
        view.setData(0, new LongFeedDetailCommentHeaderBean(true, 25));
        assertEquals("精彩评论", ((TextView) view.findViewById(R.id.comment_title)).getText().toString());
        assertEquals("(25)", ((TextView) view.findViewById(R.id.comment_count)).getText().toString());

        view.setData(1, new LongFeedDetailCommentHeaderBean(false, 3));
        // A null bean after a real one leaves the earlier text in place: the assertions still see
        // the position-1 data, "全部评论" and "(3)".
        view.setData(2, null);
        assertEquals("全部评论", ((TextView) view.findViewById(R.id.comment_title)).getText().toString());
        assertEquals("(3)", ((TextView) view.findViewById(R.id.comment_count)).getText().toString());
    }
}
