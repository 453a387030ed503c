/*
 * Declares an annotation type with no members.
 */
package com.velreren.financesdk.forpay.constants;

public @interface BuidEnvironment$config {
    }
