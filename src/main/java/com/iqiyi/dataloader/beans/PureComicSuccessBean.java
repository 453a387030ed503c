/*
 * Response result with a success flag, a code and a message, and a toString that prints all three.
 */
package com.iqiyi.dataloader.beans;

public class PureComicSuccessBean {

    public boolean success;
    public String code;
    public String msg;
    @Override
    public String toString() {
        return "PureComicSuccessBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", success=" + success +
                '}';
    }
}
