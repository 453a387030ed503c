package com.iqiyi.acg.runtime.basemodel.serialize;

import java.io.Serializable;

/**
 * <p>
 * 实体对象的基类，使用 Serializable 来序列化
 */
public class AcgSerializeBean implements Serializable {
}
