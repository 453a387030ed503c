package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.videoview.player.QiyiVideoView;

/**
 * The video screen as its controllers (videocomponent.controllers) see it: its player view, and
 * where the comment cloud config goes once loaded (null when none could be).
 */
public interface VideoComponentHost {

    QiyiVideoView getQiyiVideoView();

    void onCloudConfigLoaded(CloudConfigBean cloudConfig);
}
