/*
 * Contract for listing sessions, looking one up by id and type, and saving one, generic over the
 * session entity type.
 */
package im.session.core.api;

import com.iqiyi.x_imsdk.core.entity.BusinessSession;

import java.util.List;

public interface SessionService<S extends BusinessSession> {
    /**
     * 查询全局有效Session数据列表
     */
    List<S> getSessions();

    /**
     * 查询Session信息
     */
    S getSession(long sessionId, int sessionType);

    /**
     * 更新或保存Session数据
     */
    void saveSession(S entity);
}
