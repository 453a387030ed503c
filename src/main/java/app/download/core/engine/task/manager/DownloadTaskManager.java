/*
 * Declares a keyed download task manager over XTaskBean subtypes. Tasks are added as lists, and
 * are looked up, started or removed by string key or by index. Events go to the
 * DownloadTaskListener passed to setListener, and the concurrency limit and auto-running have
 * their own setters.
 */
package app.download.core.engine.task.manager;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface DownloadTaskManager<B extends XTaskBean> {
    boolean addTasks(List<B> list);

    boolean containsTask(String key);

    List<B> getTasks();

    boolean hasTaskRunning();

    void init();

    void pauseAll();

    boolean removeTask(String key);

    void removeTask(int index);

    boolean removeTasks(List<String> list);

    void setAutoRunning(boolean isAutoRunning);

    void setListener(DownloadTaskListener<B> listener);

    void setMaxConcurrent(int count);

    boolean start();

    boolean start(String key);

    boolean updateTasks(List<String> list, int index, Object obj);
}
