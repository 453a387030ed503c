/*
 * Unwraps a server response to its data field for use in map(), ignoring the code and message
 * fields.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

import com.iqiyi.dataloader.beans.PureComicServerBean;

import io.reactivex.functions.Function;

public class ResultFunc<T> implements Function<PureComicServerBean<T>, T> {
    @Override
    public T apply(PureComicServerBean<T> comicServerBean) {
        return comicServerBean.data;
    }
}
