/*
 * Source-only int constants for gender: 0 default, 1 male, 2 female.
 */
package com.iqiyi.acg.comichome.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LabelManager$GenderType {

    int MALE = 1;

    int FEMALE = 2;

    int DEFAULT = 0;
}
