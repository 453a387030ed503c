/*
 * Binds the message DAO to CommonMessageEntity rows.
 */
package im.dao.impl;

import im.db.dao.MessageDao;

import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;

public class CommonMessageDao extends MessageDao<CommonMessageEntity> {

}
