/*
 * Callbacks a tab host gives the home action bar: gender change and selected position.
 */
package com.iqiyi.acg.comichome;

public interface HomeTabHost {
    void onGenderChanged();
    int getSelectedPosition();
}
