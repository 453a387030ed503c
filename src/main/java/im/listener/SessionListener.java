/*
 * Receives the updated session list, typed by BusinessSession subtype.
 */
package im.listener;

import com.iqiyi.x_imsdk.core.entity.BusinessSession;

import java.util.List;

/**
 * 会话监听器。
 */
public interface SessionListener<T extends BusinessSession> {

    void onSessionUpdate(List<T> session);

}
