package com.velreren.qytraffic.basewrapper;

/**
 * Holder of the operator kinds the traffic module tells apart.
 */
public class OperatorUtil {

    /**
     * UNKNOWN is the first constant, ordinal 0.
     */
    public enum OPERATOR {
        UNKNOWN,
        China_Mobile,
        China_Telecom,
        China_Unicom
    }
}
