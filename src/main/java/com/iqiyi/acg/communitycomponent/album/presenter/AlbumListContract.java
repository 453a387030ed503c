/*
 * Marker interface with no methods, implemented only by AlbumListPresenter.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

public interface AlbumListContract {
}
