/*
 * Marker interface with no methods, implemented only by CreateAlbumPresenter.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

public interface CreateAlbumContract {
}
