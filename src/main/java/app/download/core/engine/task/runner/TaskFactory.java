/*
 * Creates a TaskExecutor for the given dirTag string, per XTaskBean subtype.
 */
package app.download.core.engine.task.runner;

import download.task.TaskExecutor;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskFactory<B extends XTaskBean> {

    TaskExecutor<B> create(String dirTag);
}
