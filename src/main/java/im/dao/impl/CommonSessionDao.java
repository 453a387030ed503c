/*
 * Binds the session DAO to CommonSessionEntity rows.
 */
package im.dao.impl;

import im.db.dao.SessionDao;

import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;

public class CommonSessionDao extends SessionDao<CommonSessionEntity> {

}
