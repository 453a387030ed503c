package im.db.dao;

import im.dao.base.BaseDao;

import com.iqiyi.x_imsdk.core.entity.GroupChatInfo;

/**
 * 群聊天信息Dao
 */
public class GroupChatDao extends BaseDao<GroupChatInfo> {
}
