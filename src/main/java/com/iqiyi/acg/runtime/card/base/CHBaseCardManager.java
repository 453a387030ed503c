/*
 * Base for managers that map integer type ids to items in a SparseArray. The constructor calls
 * initArray so that subclasses fill the array. Lookups use the number after the last underscore of
 * a string key.
 */
package com.iqiyi.acg.runtime.card.base;

import android.text.TextUtils;
import android.util.SparseArray;

public abstract class CHBaseCardManager<T> {
    public SparseArray<T> mSparseArray = new SparseArray<>();

    public CHBaseCardManager() {
        initArray();
    }

    protected abstract void initArray();

    /**
     * 根据打点类型获取响应的卡片
     */
    public synchronized T getTypeItem(String pointType) {
        int typeId = 0;
        if (!TextUtils.isEmpty(pointType)) {
            // With "gm_7", the text "7" is parsed to 7. A key with no underscore is parsed whole.
            // Text that cannot be parsed falls back to id 0.
            String type = pointType.substring(pointType.lastIndexOf("_") + 1);
            try {
                typeId = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return mSparseArray.get(typeId);
    }

    /*
     * 判定是否包含此类型cardInfo
     * */
    public synchronized boolean isNotValidType(String pointType) {
        return TextUtils.isEmpty(pointType) || getTypeItem(pointType) == null;
    }
}
