package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Comment: opens the comment list of the comic the event names.
 */
public class CommentAction extends ActionHandler {
    @Override
    public int getType() {
        return 109;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        // the comic is the comment list's parent_id (ComicCommentListActivity.EXTRA_PARENT_ID)
        return launchWith(context, "comic_comment_list", "parent_id", params(clickEventBean).comicId);
    }
}
