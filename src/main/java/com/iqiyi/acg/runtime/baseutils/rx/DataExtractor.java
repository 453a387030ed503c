/*
 * RxJava mapping function that returns a server response's data field without checking its code.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

import com.iqiyi.dataloader.beans.PureComicServerBean;

import io.reactivex.functions.Function;

public class DataExtractor<T> implements Function<PureComicServerBean<T>, T> {
    @Override
    public T apply(PureComicServerBean<T> t) {
        return t.data;
    }
}
