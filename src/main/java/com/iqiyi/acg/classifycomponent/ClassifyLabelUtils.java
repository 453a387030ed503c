/*
 * Finds where a selected label sits in a label list, with one linear scan for plain classify
 * labels and one for category label options; each returns -1 when nothing matches.
 */
package com.iqiyi.acg.classifycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.dataloader.beans.ClassifyLabel;

import java.util.List;

public class ClassifyLabelUtils {

    /**
     * 获取给定的标签在 labels 中的位置, 如果不存在, 则返回-1
     *
     * @param labels    所有标签
     * @param showLabel 需要查找的标签的标题或者值
     * @return 该标签在 labels 中的下标或者-1
     */
    public static int indexOfLabel(List<ClassifyLabel> labels, String showLabel) {
        // A null list or an empty target returns -1 at once, so a missing selection is handled
        // like an unmatched one.
        if (labels == null || TextUtils.isEmpty(showLabel)) {
            return -1;
        }
        for (int i = 0; i < labels.size(); i++) {
            ClassifyLabel label = labels.get(i);
            // Title and value both count as a match and the first hit wins, so the lower index is
            // returned when several labels match.
            if (showLabel.equals(label.title) || showLabel.equals(label.value)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfCategoryLabel(List<LCategoryLabel.LabelOption> labels, String showLabel) {
        if (labels == null || TextUtils.isEmpty(showLabel)) {
            return -1;
        }
        for (int i = 0; i < labels.size(); i++) {
            LCategoryLabel.LabelOption label = labels.get(i);
            if (showLabel.equals(label.name) || showLabel.equals(label.count)) {
                return i;
            }
        }
        return -1;
    }
}
