/*
 * Empty Serializable root type shared by the message and group entities.
 */
package com.iqiyi.x_imsdk.core.entity.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {

}
