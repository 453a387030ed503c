/*
 * Maps screen classes to the rpage names used by tracking, keyed by each class's simple name. A
 * single call to registerDefaults registers every screen listed.
 */
package com.iqiyi.acg.pingback;

import com.iqiyi.acg.biz.cartoon.activity.HistoryAndDownloadActivity;
import com.iqiyi.acg.biz.cartoon.authorworks.AuthorWorksListActivity;
import com.iqiyi.acg.biz.cartoon.authorworks.LAuthorWorksListActivity;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.main.FollowWrapperFragment;
import com.iqiyi.acg.biz.cartoon.main.mine.MineFragment;
import com.iqiyi.acg.biz.cartoon.splash.SplashActivity;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.acg.update.AcgUpdateActivity;

public class RpageRegistry {
    /**
     * Most screens share default_rpage; only MineFragment, FollowWrapperFragment and
     * WebViewActivity get names of their own. Keys are simple class names, so the two author-works
     * list activities each need a separate entry.
     */
    public static void registerDefaults() {
        RPageRegistry.putRpage(SplashActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(ComicsMainActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(MineFragment.class.getSimpleName(), "my");

        RPageRegistry.putRpage(FollowWrapperFragment.class.getSimpleName(), "bookshelf_collect");
        RPageRegistry.putRpage(HistoryAndDownloadActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(AuthorWorksListActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(AcgUpdateActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(WebViewActivity.class.getSimpleName(), "webview");


        RPageRegistry.putRpage(LAuthorWorksListActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(AcgDialogActivity.class.getSimpleName(), "default_rpage");
    }
}
