package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.support.v4.view.ViewPager;

/**
 * A page transformer of the ultra view pager: moves and scales each page by its position.
 */
public interface IBaseTransformer extends ViewPager.PageTransformer {
}
