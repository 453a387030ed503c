package org.teldetix.video.playernetwork.httprequest;

/**
 * Tags request objects without adding any methods.
 */
public interface RequestMarker 
{
	//Marker interface implemented by player requests
}
