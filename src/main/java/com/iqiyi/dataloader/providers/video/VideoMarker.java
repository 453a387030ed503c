/*
 * Empty marker interface in the video package that declares no methods.
 */
package com.iqiyi.dataloader.providers.video;

public interface VideoMarker {
}
