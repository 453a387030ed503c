/*
 * Generic result type, parameterised by payload D and returned by IabRemote calls; it declares no
 * members.
 */
package com.iqiyi.payment.billing;

public class ServiceResult<D> {

}
