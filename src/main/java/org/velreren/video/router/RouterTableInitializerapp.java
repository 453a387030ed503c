/*
 * Registers comic-related router URIs against activity class names; it adds no code-to-path
 * mappings, so these URIs are reachable only by their full router string.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerapp implements IRouterTableInitializer {
    /**
     * Leaves the map untouched, so a caller merging tables gets no code entries from this
     * initializer.
     */
    @Override
    public void initMappingTable(Map<String, String> map) {
    }

    @Override
    public void initRouterTable(Map<String, String> map) {
        // The two author-works URIs differ only by the l_ prefix and resolve to separate activity
        // classes; each key must stay distinct or a later put replaces the earlier class.
        map.put("iqiyi://router/comic/authr_works", "com.iqiyi.acg.biz.cartoon.authorworks.AuthorWorksListActivity");
        map.put("iqiyi://router/comic/l_authr_works", "com.iqiyi.acg.biz.cartoon.authorworks.LAuthorWorksListActivity");
        //在线客服
        map.put("iqiyi://router/online_service", "com.iqiyi.acg.biz.cartoon.passport.webview.OnLineServiceActivity");
        //普通H5
        map.put("iqiyi://router/common_webview_new", "com.iqiyi.acg.biz.cartoon.passport.webview.CommonWebViewNewActivity");
        //主页
        map.put("iqiyi://router/comic/home", "com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity");

        //漫画评论列表 (ComicRouter's comic_comment_list)
        map.put("iqiyi://router/comic/comic_comment_list", "com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity");

        //历史、下载
        map.put("iqiyi://router/comic/mine_history_and_download", "com.iqiyi.acg.biz.cartoon.activity.HistoryAndDownloadActivity");

        //H5页面
        map.put("iqiyi://router/comic/web", "com.iqiyi.acg.biz.cartoon.web.WebViewActivity");

    }
}
