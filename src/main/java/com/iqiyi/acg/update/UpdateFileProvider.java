/*
 * Subclasses FileProvider without changes, giving the update code a provider class of its own.
 */
package com.iqiyi.acg.update;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
