/*
 * Marker type that declares no members; ComicNetworkProvider implements it.
 */
package com.iqiyi.dataloader.cache;

public interface ComicDataSource {
}
