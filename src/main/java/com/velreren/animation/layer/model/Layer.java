/*
 * Describes one layer of a layout: a background string, an index, its widgets and its animations,
 * on top of the inherited layout fields.
 */
package com.velreren.animation.layer.model;

import com.velreren.animation.layer.model.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class Layer extends LayoutElement {
    private String background;
    private int index;
    /**
     * Both lists start empty, not null. The setters replace the list reference itself, so the
     * caller's list becomes the layer's list.
     */
    private List<Widget> widgets = new ArrayList();
    private List<Object> animations = new ArrayList();

    public Layer() {
    }

    public List<Object> getAnimations() {

        return animations;
    }

    public String getBackground() {
        return background;
    }

    public int getIndex() {
        return index;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    public void setAnimations(List<Object> paramList) {
        animations = paramList;
    }

    public void setBackground(String paramString) {
        background = paramString;
    }

    public void setIndex(int paramInt) {
        index = paramInt;
    }

    public void setWidgets(List<Widget> paramList) {
        widgets = paramList;
    }


    /**
     * Copies only width, height and the two centering flags from the given element. Background,
     * index and both lists keep their defaults.
     */
    public Layer(LayoutElement paramLayoutElement) {
        width = paramLayoutElement.width;
        height = paramLayoutElement.height;
        centerHorizontal = paramLayoutElement.centerHorizontal;
        centerVertical = paramLayoutElement.centerVertical;
    }
}
