package com.velreren.security.fingerprint.model;

/**
 * What a fingerprint server answer parses to: the data asked for, or a DfpErrorData.
 */
public interface DfpResult {
}
