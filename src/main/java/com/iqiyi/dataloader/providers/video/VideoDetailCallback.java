package com.iqiyi.dataloader.providers.video;

import com.iqiyi.dataloader.beans.video.VideoDetailBean;

/** Answer of a video detail load: the detail, or why it could not be had. */
public interface VideoDetailCallback {

    void onSuccess(VideoDetailBean videoDetailBean);

    void onFailure(String message);
}
