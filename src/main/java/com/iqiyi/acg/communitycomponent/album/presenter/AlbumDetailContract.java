/*
 * Marker interface with no methods, implemented only by AlbumDetailPresenter.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

public interface AlbumDetailContract {
}
