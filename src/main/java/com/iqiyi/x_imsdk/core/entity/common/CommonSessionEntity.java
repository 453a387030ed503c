package com.iqiyi.x_imsdk.core.entity.common;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Table;
import com.iqiyi.x_imsdk.core.entity.BusinessSession;

/**
 * 泛化会话实体类
 */
@Table(name = "im_common_session")
public class CommonSessionEntity extends BusinessSession {
}
