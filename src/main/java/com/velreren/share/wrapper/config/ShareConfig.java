/*
 * Process-wide share settings kept as mutable public static fields: Weibo OAuth credentials,
 * redirect address and requested scopes, a default share image address, the WeChat app id copied
 * from AppConstants, and a logo resource.
 */
package com.velreren.share.wrapper.config;

import android.support.annotation.DrawableRes;

import com.velreren.share.R;

import org.velreren.context.constants.AppConstants;

public class ShareConfig {
    public static String weiboAppId = "";
    public static String weiboAppSecret = "";
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma-separated scope list assembled into one string by concatenation.
     */
    public static String weiboScope = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    public static String shareImageUrl = "http://images.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";
    public static String weixinAppId = AppConstants.WEIXIN_SHARE_APP_ID;

    /**
     * Annotated so lint flags assignments that are not drawable resource ids.
     */
    @DrawableRes
    public static int shareLogoRes = R.drawable.share_df_logo;
}
