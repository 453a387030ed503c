/*
 * Wraps a raw string value; the nested FreeDlgInfo holds a single content string.
 */
package com.iqiyi.acg.runtime.basemodel;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FreeDlgBean extends AcgSerializeBean {
    public static class FreeDlgInfo {
        public String content;
    }

    public String value;
}
