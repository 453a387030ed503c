/*
 * Declares the user calls for recent rosters, following, roster paging and profile update. Each
 * call takes the caller's auth cookie and returns an HttpResult. BASE_URL is the prefix that the
 * implementation joins with each endpoint name.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.RecentRoster;

import java.util.List;

public interface UserServiceApi {
    String BASE_URL = "http://user-api.example/api/public/user/";

    HttpResult addRecentRosters(String authCookie,List<RecentRoster> recently);

    HttpResult allUsers(String authCookie);

    HttpResult follow(String authCookie,List<String> uids,List<String> nicknames);

    HttpResult getRecentRosters(String authCookie);

    HttpResult info(String authCookie,String userUuid);

    HttpResult removeRecentRosters(String authCookie,List<RecentRoster> recently);

    /**
     * count and offset may be null. UserServiceImple then uses 20 for count and leaves offset out.
     */
    HttpResult roster(String authCookie,Integer count,Integer offset);

    HttpResult unfollow(String authCookie,List<String> uids);

    HttpResult update(String authCookie,String sex,Integer age,String signature,String area,String avatarUrl);


}
