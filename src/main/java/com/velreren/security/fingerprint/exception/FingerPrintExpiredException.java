/*
 * Checked exception that carries only a message, handed unchanged to Exception.
 */
package com.velreren.security.fingerprint.exception;

public class FingerPrintExpiredException extends Exception {
  public FingerPrintExpiredException(String message) {
    super(message);
  }
}
