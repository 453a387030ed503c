/*
 * Two-outcome callback where failure is reported with the same type T as success, so String
 * callers receive a message.
 */
package com.velreren.security.fingerprint.dfp;

public interface ResultCallback<T>
{
	public void onSuccess(T result);

	public void onFailed(T error);
}
