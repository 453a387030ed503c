/*
 * Serializable label holder: interest tags and contents as strings, plus a GenderType gender.
 */
package com.iqiyi.acg.comichome.utils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LabelManager$LabelBean extends AcgSerializeBean {
    String interestTags;
    @LabelManager$GenderType
    int gender;
    String interestContents;
}
