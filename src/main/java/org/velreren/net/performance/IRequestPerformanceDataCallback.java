package org.velreren.net.performance;

import java.util.HashMap;
import java.util.List;

/**
 * Told once a request has ended (answered or failed): one map a try, in the order they ran, with
 * what the library measured of it (url, method, code, errno, time, protocol, retry index).
 */
public interface IRequestPerformanceDataCallback {
    void onRequestEnd(List<HashMap<String, Object>> performanceInfoList);
}
