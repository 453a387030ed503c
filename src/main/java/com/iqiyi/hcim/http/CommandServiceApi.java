package com.iqiyi.hcim.http;

import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OnlineDevice;
import java.util.List;

/**
 * The IM command endpoints (kick a device off, list online devices, revoke a message) as CommandServiceImple calls them.
 */
public interface CommandServiceApi {

    HttpResult kickOff(String authToken, String uid, int buildTime, String version,String domain, String fromDeviceId,String kickoffDeviceId);

    HttpResult<List<OnlineDevice>> onlineList(String authToken, String uid, int buildTime, String version,String domain);

    HttpResult<Long> revokeMessage(String uid, String address, String conversationType, String storeId, String data, String authToken, String atype, String ver, String privacy, String domain);
}
