package com.iqiyi.x_imsdk.core.entity.common;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Table;
import com.iqiyi.x_imsdk.core.entity.BusinessMessage;

/**
 * 泛化消息实体类
 */
@Table(name = "im_common_message")
public class CommonMessageEntity extends BusinessMessage {
}
