/*
 * Maps an engine type number to the matching singleton engine instance; any number other than 1 or
 * 2 yields the app engine.
 */
package com.iqiyi.acg.runtime.baseutils.log;

public class LogEngineFactory {

    /**
     * 0: 应用日志, 1: 网络日志, 2: 视频日志, 其他: 应用日志
     */
    public static LogToFile create(int engineType){
        LogToFile logToFile;
        // Each branch returns a shared instance, so repeated calls with the same type return one
        // engine.
        switch (engineType){
            case 0:
                logToFile = LogToFileEngineImpl.getInstance();
                break;
            case 1:
                logToFile = NetLogToFileEngineImpl.getInstance();
                break;
            case 2:
                logToFile = LogToFileImpl.getInstance();
                break;
            default:
                logToFile = LogToFileEngineImpl.getInstance();
        }
        return logToFile;
    }
}
