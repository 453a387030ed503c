/*
 * Empty class used as the parameter type of HttpRequest.setProgressListener.
 */
package com.velreren.net.adapter;

public class ReservedHolder {
}
