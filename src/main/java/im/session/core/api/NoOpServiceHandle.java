/*
 * A ServiceHandle whose attach ignores the DAO it is given and returns itself.
 */
package im.session.core.api;

import im.db.dao.GroupChatDao;

public class NoOpServiceHandle implements ServiceHandle {

    public NoOpServiceHandle attach(GroupChatDao dao) {
        return this;
    }
}
