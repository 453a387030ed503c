/*
 * Builds MD5 hex ids from the device id, the current time in milliseconds and a random six-digit
 * number, joined as one string. The qipu variant inserts a qipu id after the device id and logs
 * that id first.
 */
package com.iqiyi.acg.runtime.util;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.commom.encode.SignUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;

/**
 * 由设备ID、时间戳和随机数生成ID
 */
public class IdGenerator {

    public static String generateId() {
        // Math.random() is in [0,1), so times 9 plus 1 lies in [1,10), and times 100000 truncated
        // gives 100000 to 999999. For example, 0.5 gives 550000, so the number always has six
        // digits.
        return SignUtils.md5Hex(DeviceIdProvider.getDeviceId(AppState.context) + System.currentTimeMillis() + (int) ((Math.random() * 9 + 1) * 100000));
    }

    public static String generateIdForQipu(String qipuId) {
        String deviceId = DeviceIdProvider.getDeviceId(AppState.context);
        long timeStamp = System.currentTimeMillis();
        int i = (int) ((Math.random() * 9 + 1) * 100000);
        AcgLog.logNetMessage("pingbackVE: qipuId: " + qipuId);
        return SignUtils.md5Hex(deviceId + qipuId + timeStamp + i);
    }
}
