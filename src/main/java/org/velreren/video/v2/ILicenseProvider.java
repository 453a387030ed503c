/*
 * Declares a single boolean query, hasLicensed, for implementers to answer.
 */
package org.velreren.video.v2;

public interface ILicenseProvider {
    boolean hasLicensed();
}
