/*
 * Empty base class; OrderEntryHelper and TrafficInitializer extend it but inherit nothing.
 */
package com.velreren.qytraffic.state;

public class TrafficBase {
}
