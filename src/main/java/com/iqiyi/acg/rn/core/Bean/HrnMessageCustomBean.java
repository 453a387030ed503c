/*
 * Plain holder of public, mutable fields for a custom message (title, description, text, image,
 * show type and a jump target) with no logic.
 */
package com.iqiyi.acg.rn.core.Bean;

import com.iqiyi.acg.runtime.basemodel.ACGJumpData;

public class HrnMessageCustomBean {

    public String title;
    public String description;
    public ACGJumpData jump;
    public String image;
    public String showtype;
    public int w;
    public int h;
    public String text;
}
