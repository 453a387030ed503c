/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.iqiyi.basepay.base;

public abstract class BaseAbstract {
}
