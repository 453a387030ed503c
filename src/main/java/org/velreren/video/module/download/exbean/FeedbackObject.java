/*
 * Serializable record of one download entry's reported fields, with a toString for logging and an
 * ordering that sorts entries by f_key alone.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class FeedbackObject implements Serializable, Comparable<FeedbackObject> {
    public String f_err;

    public String f_key;

    public String f_name;

    public String f_path;

    public float f_prog;

    public long f_size;

    public int f_sta;

    public long playRc;

    public int unlock;

    public String rates;

    public String otherInfo;

    public int f_needdel = 0;

    @Override
    public String toString() {
        return "FeedbackObject{" +
                "f_name='" + f_name + '\'' +
                ", f_path='" + f_path + '\'' +
                ", f_key='" + f_key + '\'' +
                ", f_size=" + f_size +
                ", f_prog=" + f_prog +
                ", f_sta=" + f_sta +
                ", f_needdel=" + f_needdel +
                ", f_err='" + f_err + '\'' +
                ", playRc=" + playRc +
                ", unlock=" + unlock +
                ", otherInfo=" + otherInfo +
                '}';
    }

    /**
     * Orders by f_key using String.compareTo, which compares UTF-16 code units; both objects need
     * a non-null f_key, or the call throws NullPointerException.
     */
    @Override
    public int compareTo(FeedbackObject f) {
        return f_key.compareTo(f.f_key);
    }
}
