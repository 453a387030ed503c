/*
 * Empty marker interface that VerifiedFeedPresenter implements; declares nothing.
 */
package com.iqiyi.acg.communitycomponent.community.verified;

public interface VerifiedFeedPresenterMarker {
}
