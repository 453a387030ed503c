package com.iqiyi.acg.videocomponent.widget.detail;

/**
 * 用来标注哪些组件是剧集列表
 */
public interface EpisodeListMarker {
}
