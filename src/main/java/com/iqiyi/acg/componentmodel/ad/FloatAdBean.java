package com.iqiyi.acg.componentmodel.ad;

import java.io.Serializable;

/**
 * The floating ad of a main page, as the ad component answers March "ACG_AD"
 * get_floating_ad_data_view; the main and community pages hand it to their views as it comes
 * (no caller reads a field of it).
 */
public class FloatAdBean implements Serializable {
}
