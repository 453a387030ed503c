/*
 * Abstract base bound to one chapter type; the constructor accepts a chapter but stores nothing,
 * so a subclass must keep it if needed.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class PayGuide<T extends ReaderPayChapter> {
    protected PayGuide(T chapter) {

    }
}
