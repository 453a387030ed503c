package com.iqiyi.video.qyplayersdk.util;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments and state.
 */
public final class Preconditions {
	
	/**
	 * Ensures that an object reference passed as a parameter to the calling method is not null.
	 *
	 * @param reference	an object reference
	 * @return the non-null reference that was validated
	 * @throws	NullPointerException if reference is null
	 */
	public static <T> T checkNotNull(T reference, String errorMessage) {
		// Returns the argument itself, so a call can be used inline in an assignment.
		if (reference == null) {
			throw new NullPointerException(errorMessage);
		}
		return reference;
	}
}
