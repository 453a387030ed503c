package org.velreren.net.dns;

import java.util.List;
import java.util.Set;

/**
 * DNS获取接口类
 *
 */
public interface IDnsFetcher {

    /**
     * 预解析目标 Host
     *
     * @param hostname 待解析的Host
     */
    void prefetchDns(String hostname);

    /**
     * 预解析目标 Host
     *
     * @param hostname 待解析的Host
     * @param callback 回调，如不需要，可传null
     */
    void prefetchDns(String hostname, IDnsPrefetchCallback callback);

    /**
     * 批量预解析
     *
     * @param hostnames 待解析的Host列表
     */
    void prefetchDns(List<String> hostnames);

    /**
     * 批量预解析
     *
     * @param hostnames 待解析的Host列表
     * @param callback 回调，如不需要，可传null
     */
    void prefetchDns(final List<String> hostnames, final IDnsPrefetchCallback callback);

    /**
     * 批量预解析
     *
     * @param hostnames 待解析的Host列表
     * @param callback 回调，如不需要，可传null
     */
    void prefetchDns(final Set<String> hostnames, final IDnsPrefetchCallback callback);

}
