/*
 * Mutable box holding one value of any type; null until setValue.
 */
package com.velreren.financesdk.forpay.imageloader;

public class ValueHolder<T> {
    private T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue(){
        return value;
    }
}
