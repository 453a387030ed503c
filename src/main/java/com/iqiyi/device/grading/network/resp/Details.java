package com.iqiyi.device.grading.network.resp;

import androidx.annotation.Keep;

/**
 * One graded item of a grading answer: its code and the value the device got.
 */
@Keep
public final class Details {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Details{code=" + code + ", value=" + value + '}';
    }
}
