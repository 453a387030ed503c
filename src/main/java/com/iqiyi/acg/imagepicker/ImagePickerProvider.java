/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.iqiyi.acg.imagepicker;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
