package com.iqiyi.basepay.pay;

/**
 * Type-only marker, passed as the callback to BaiduApi.bindBaidu.
 */
public abstract class ServiceProvider<T> {
}
