/*
 * Groups the player's ad callback interfaces into one deprecated listener type.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

@Deprecated
public interface IAdListener extends IAdBusinessListener,IAdClickedListener, IAdCommonParameterFetcher, IAdPortraitVideoListener, IAdStateListener, ICupidAdStateListener
{

}
