/*
 * Mutable holder for an operator name, a left flag that starts as true, and a source string.
 */
package com.velreren.qytraffic.leftdata;

public class TrafficLeftData {

    private String operator;
    private boolean isLeft = true;
    private String from;

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {
        return "TrafficLeftData{" +
                "operator='" + this.operator + '\'' +
                ", isLeft=" + this.isLeft +
                ", from='" + this.from + '\'' +
                '}';
    }

    public void setLeft(boolean left) {
        this.isLeft = left;
    }

    public boolean isLeft() {
        return this.isLeft;
    }

    /**
     * from has no getter; it can be read back only through toString.
     */
    public void setFrom(String from) {
        this.from = from;
    }
}
