package com.iqiyi.acg.runtime.baseutils.logtofile.config;

/**
 * 各priority级别的log过滤器(是否写往日志文件缓存)
 */
public interface LogFilter {

    /**
     * 是否接受此日志被持久化<br>
     * 该方法在输出日志时同步调用，请不要进行复杂计算 <br/>
     * @param priority
     * @param tag
     * @param text
     */
    boolean accept(int priority, String tag, String text);
}
