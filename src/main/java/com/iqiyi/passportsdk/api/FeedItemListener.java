package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Where the signed-in user is kept between runs (UserInfoCache writes it to the SDK's database).
 */
public interface FeedItemListener {

    UserInfo load();

    void save(UserInfo info);
}
