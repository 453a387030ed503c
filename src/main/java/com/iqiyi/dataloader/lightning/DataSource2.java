/*
 * Empty marker interface implemented by the three lightning data sources.
 */
package com.iqiyi.dataloader.lightning;

public interface DataSource2 {
}
