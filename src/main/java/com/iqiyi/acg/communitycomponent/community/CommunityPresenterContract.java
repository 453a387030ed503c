/*
 * Marker contract implemented by NewCommunityFragmentPresenter; it declares no methods.
 */
package com.iqiyi.acg.communitycomponent.community;

public interface CommunityPresenterContract {
}
