/*
 * Empty marker interface that TaskExecutor implements for its bean type.
 */
package download.task;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskObserver<B extends XTaskBean> {
}
