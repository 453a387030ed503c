/*
 * Source-retained int annotation naming three follow-feed states: logged out, logged in, and no
 * followed feeds.
 */
package com.iqiyi.acg.communitycomponent.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FollowFeedState {
    int HAVE_LOGIN_OUT = 1; //还没登录
    int HAVE_LOGIN_IN = 2; //已登录
    int NO_FOLLOW_FEED = 3; //没有关注动态
}
