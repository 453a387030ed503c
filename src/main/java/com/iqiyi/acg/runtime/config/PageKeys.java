/*
 * Shared, mutable static page keys; the pending rpage and block start as empty strings.
 */
package com.iqiyi.acg.runtime.config;

public class PageKeys
{
    public static String homeTabKey = "first_page_recommend_tab";
    public static String pendingRpage = "";
    public static String pendingBlock = "";
}
