package com.velreren.qytraffic.basewrapper;

/**
 * UNKNOWN is the first constant, ordinal 0.
 */
public enum OperatorUtil$OPERATOR {
    UNKNOWN,
    China_Mobile,
    China_Telecom,
    China_Unicom
}
