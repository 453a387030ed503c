/*
 * Holds a component's output object with a SUCCESS, FAIL or CANCEL type tag.
 */
package com.iqiyi.acg.march.bean;

public final class MarchResult {
    private final Object result;
    private final ResultType type;

    public MarchResult(Object result, ResultType type) {
        this.result = result;
        this.type = type;
    }

    /**
     * Unchecked cast: the target type is erased, so a mismatch surfaces only where the caller
     * assigns the value.
     */
    public <T> T getResult() {
        return (T) result;
    }

    public ResultType getType() {
        return type;
    }

    public enum ResultType {
        SUCCESS, FAIL, CANCEL
    }

    @Override
    public String toString() {
        return "MarchResult{" +
                "mResult=" + result +
                '}';
    }
}
