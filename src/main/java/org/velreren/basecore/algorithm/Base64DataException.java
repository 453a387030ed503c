/*
 * Checked IOException subtype that carries only a message string.
 */
package org.velreren.basecore.algorithm;

import java.io.IOException;

public class Base64DataException extends IOException {

	public Base64DataException(String e) {
		super(e);
	}

}
