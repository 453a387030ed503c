package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.BaseUser;
import com.iqiyi.hcim.entity.HttpResult;

/** The IM user profile endpoints (read and update) as UserInfoService calls them. */
public interface UserInfoApi {

    String BASE_URL = "https://" + ApiConst.HOST_API_2 + "/apis/user/";

    HttpResult<BaseUser> get(String authCookie, String uuid, int accountType, String version, String domain);

    HttpResult update(String authCookie, String uuid, int accountType, String ver, String domain, BaseUser userInfo);
}
