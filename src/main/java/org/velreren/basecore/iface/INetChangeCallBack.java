/*
 * Callback interface that is told whether a network is available.
 */
package org.velreren.basecore.iface;

@Deprecated
public interface INetChangeCallBack {
	void onNetworkChange(boolean hasNet);
}
