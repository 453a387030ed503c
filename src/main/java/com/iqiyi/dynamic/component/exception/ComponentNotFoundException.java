/*
 * Checked exception with no message or cause, caught from findComponent in
 * ComponentRecoveryActivity.
 */
package com.iqiyi.dynamic.component.exception;

public class ComponentNotFoundException extends Exception {
}
