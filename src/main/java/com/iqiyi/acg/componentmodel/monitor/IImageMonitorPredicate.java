package com.iqiyi.acg.componentmodel.monitor;

import java.io.Serializable;

/**
 * Because it extends Serializable, every field of an implementation must be serializable too, or
 * writing it will throw NotSerializableException.
 */
public interface IImageMonitorPredicate extends Serializable {
    /**
     *
     * @param imagePath  引用加载的图片url或assets:// 或 bitmapInstanceId
     * @return true代表加入监视，false代表加入白名单.
     */
    boolean checkInMonitor(String imagePath);

    /**
     * A label for this predicate. The interface puts no rules on it.
     */
    String getTag();
}
