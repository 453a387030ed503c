package com.iqiyi.hcim.http;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM history endpoints: stored messages of private and group sessions, what arrived while
 * offline, each session's current store id, and how far the user has read.
 */
public interface HistoryServiceApi {

    HttpResult<List<HistorySession>> getPrivateMessage(String authToken, Set<HistoryParam> params);

    HttpResult<List<HistorySession>> getGroupMessage(String authToken, Set<HistoryParam> params);

    HttpResult<OfflineMessage> getOfflineMessage(String authToken, String dateTag, Business business);

    HttpResult<String> getPrivateCurrent(String authToken, Set<Long> ids);

    HttpResult<String> getGroupCurrent(String authToken, Set<Long> ids);

    HttpResult setPrivateViewed(String authToken, Map<Long, Long> viewIds);

    HttpResult setGroupViewed(String authToken, Map<Long, Long> viewIds);
}
