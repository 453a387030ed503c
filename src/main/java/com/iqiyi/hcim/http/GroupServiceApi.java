/*
 * Declares the group service calls, one per group operation, each taking the caller's auth cookie
 * first and handing back the server's answer as an HttpResult.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;
import java.util.List;

/**
 * The IM group service endpoints as GroupServiceImple calls them.
 */
public interface GroupServiceApi {

    HttpResult create(String authCookie, List<String> invitee);

    HttpResult follow(String authCookie, String gid);

    HttpResult info(String authCookie, String gid);

    HttpResult invite(String authCookie, String gid, List<String> uid);

    HttpResult leave(String authCookie, String gid);

    /**
     * size and page are Integer rather than int, so a caller may pass null for either.
     */
    HttpResult list(String authCookie, Integer size, Integer page);

    HttpResult members(String authCookie, String gid, Integer size, Integer page);

    HttpResult remove(String authCookie, String gid, List<String> uid);

    HttpResult rename(String authCookie, String gid, String name);

    HttpResult unfollow(String authCookie, String gid);
}
