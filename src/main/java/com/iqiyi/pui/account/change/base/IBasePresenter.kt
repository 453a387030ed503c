/*
 * Generic attach and detach contract between a presenter and its view type V.
 */
package com.iqiyi.pui.account.change.base

interface IBasePresenter<V> {

    fun attachView(view: V)

    fun detachView()

    fun isAttach(): Boolean
}
