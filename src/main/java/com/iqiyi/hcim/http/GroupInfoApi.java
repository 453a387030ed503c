/*
 * Each group operation takes the auth token, build time, version and domain first, then its own
 * arguments. Every call returns an HttpResult, which is typed where the answer carries a body (a
 * group, group ids or member ids) and raw for join, leave, remove and update.
 */
package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.BaseGroup;
import com.iqiyi.hcim.entity.HttpResult;
import java.util.List;
import java.util.Set;

/**
 * The IM group endpoints (create, read, list, join, leave, members, remove, update) as GroupInfoService calls them.
 */
public interface GroupInfoApi {

    /**
     * Every group path is relative to this HTTPS root on ApiConst.HOST_API_2; it ends in a slash
     * so that paths can be appended directly.
     */
    String BASE_URL = "https://" + ApiConst.HOST_API_2 + "/apis/group/";

    HttpResult<BaseGroup> create(String authToken, String buildTime, String version, String domain, BaseGroup group, List<String> uids);

    HttpResult<BaseGroup> get(String authToken, String buildTime, String version, String domain, String gid);

    /**
     * page and size are boxed Integers, so either one can be null.
     */
    HttpResult<List<Long>> groups(String authToken, String buildTime, String version, String domain, Integer page, Integer size);

    /**
     * Taking a Set means each uid is passed at most once.
     */
    HttpResult join(String authToken, String buildTime, String version, String domain, String gid, Set<String> uids);

    HttpResult leave(String authToken, String buildTime, String version, String domain, String gid, Set<String> uids);

    HttpResult<List<String>> members(String authToken, String buildTime, String version, String domain, String gid);

    HttpResult remove(String authToken, String buildTime, String version, String domain, String gid);

    HttpResult update(String authToken, String buildTime, String version, String domain, String gid, BaseGroup group);
}
