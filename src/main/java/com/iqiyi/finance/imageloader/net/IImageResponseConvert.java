package com.iqiyi.finance.imageloader.net;

import com.velreren.net.adapter.IResponseParser;

/**
 * 图片的Response
 *
 * @param <T> 结果
 */
public interface IImageResponseConvert<T> extends IResponseParser<T> {

    /**
     * 比如，Glide，是否可以处理
     *
     * @param result 结果
     * @return 是否可以处理
     */
    boolean isSuccessData(T result);

    /**
     * 结果转换
     *
     * @param bodyBytes byte
     * @param type      类型
     * @return 结果
     * @throws Exception 抛出异常
     */
    @Override
    T convert(byte[] bodyBytes, String type) throws Exception;
}
