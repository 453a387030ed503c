package com.velreren.acg.pagerslider.model;

import com.velreren.acg.pagerslider.CloseListener;

/**
 * What an activity holds of its slider: who is told when the page is slid away (null: the
 * activity finishes itself).
 */
public interface SliderInterface {

    void setSliderListener(CloseListener closeListener);
}
