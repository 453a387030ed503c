package com.iqiyi.video.download.video.engine.task;

import java.util.List;

/**
 * Picks which waiting task runs next; without one the task manager runs them in the order added.
 */
public interface IVideoSchedule<B> {

    /** The next of the waiting tasks to run, or null for none. */
    VideoTaskBean<B> selectNext(List<VideoTaskBean<B>> waiting);
}
