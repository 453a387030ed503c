/*
 * Builds ColorStateLists from per-state colors. In createColorStateList, Integer.MIN_VALUE marks a
 * color as absent. A missing pressed or selected color is filled from the other one, and a normal
 * color alone gives a single-color list. createStateList maps the pressed, selected, checked,
 * enabled and default states to colors, in that order.
 */
package com.velreren.qyui.util;

import android.content.res.ColorStateList;

public class ColorStateListFactory {

    public static ColorStateList createColorStateList(int normal, int pressedAndNormal, int selectedAndNormal) {
        // If all three are absent the result is null. A missing normal color also gives null, even
        // when the other colors are set.
        if (normal == Integer.MIN_VALUE
                && pressedAndNormal == Integer.MIN_VALUE
                && selectedAndNormal == Integer.MIN_VALUE) {
            return null;
        } else if (normal != Integer.MIN_VALUE
                && pressedAndNormal != Integer.MIN_VALUE
                && selectedAndNormal != Integer.MIN_VALUE) {
            return createDerivedColorStateList(normal, pressedAndNormal, selectedAndNormal);
        }  else if (normal != Integer.MIN_VALUE && pressedAndNormal != Integer.MIN_VALUE) {
            // Example: normal=A, pressed=B and selected absent gives pressed=B, selected=B,
            // checked=B, and A for enabled and default.
            return createDerivedColorStateList(normal, pressedAndNormal, pressedAndNormal);
        }else if (normal != Integer.MIN_VALUE && selectedAndNormal != Integer.MIN_VALUE) {
            return createDerivedColorStateList(normal, selectedAndNormal, selectedAndNormal);
        } else if (normal != Integer.MIN_VALUE) {
            return ColorStateList.valueOf(normal);
        } else {
            return null;
        }
    }

    private static ColorStateList createDerivedColorStateList(int normal, int pressedAndNormal,
                                                              int selectedAndNormal) {
        // The selected color also serves as the checked color.
        return createStateList(normal
                , pressedAndNormal
                , selectedAndNormal
                , selectedAndNormal);
    }
    /**
     * 创建一个ColorStateList对象
     *
     * @param normal               正常状态
     * @param pressedAndNormal     点击状态
     * @param selectedAndNormal    选中状态
     * @param noClickable        checked状态
     */
    public static ColorStateList createStateList(int normal, int pressedAndNormal,
                                                 int selectedAndNormal, int noClickable) {

        // Here 0 (transparent) is the absence marker, not MIN_VALUE: four zeros yield null.
        if (normal == 0 && pressedAndNormal == 0
                && selectedAndNormal == 0
                && noClickable == 0) {
            return null;
        }

        int[] colors = new int[]{
                pressedAndNormal,
                selectedAndNormal,
                noClickable,
                normal,
                normal
        };

        // ColorStateList uses the first state set the view matches, so pressed beats selected,
        // selected beats checked, and the empty set last catches disabled views. The first three
        // also require enabled, so a disabled, pressed view shows the normal color.
        int[][] states = new int[][]{
                new int[]{
                        android.R.attr.state_pressed,
                        android.R.attr.state_enabled
                },    // pressed
                new int[]{
                        android.R.attr.state_selected,
                        android.R.attr.state_enabled
                },    // selected
                new int[]{
                        android.R.attr.state_checked,
                        android.R.attr.state_enabled
                },    // checked
                new int[]{
                        android.R.attr.state_enabled
                },    // on
                new int[]{}
        };

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }
}
