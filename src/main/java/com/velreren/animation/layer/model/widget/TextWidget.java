/*
 * Fills a text view for a layer widget: the base obtainView gets the TextView from createView,
 * then the text, a parsed colour when one is given and a size when positive are applied.
 */
package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

/**
 * Widget showing a text, with an optional colour ("#rrggbb") and size in sp.
 */
public class TextWidget extends Widget {
    @SerializedName("text")
    private String text;
    @SerializedName("textColor")
    private String textColor;
    @SerializedName("textSize")
    private float textSize;

    protected View createView(Context context) {
        return new TextView(context);
    }

    public String getText() {
        return text;
    }

    public View obtainView(Context context) {
        // The cast holds because createView returns a TextView and the base obtainView returns
        // that view.
        TextView textView = (TextView) super.obtainView(context);
        textView.setText(text);
        if (textColor != null) {
            try {
                textView.setTextColor(Color.parseColor(textColor));
            } catch (IllegalArgumentException ignored) {
                // an unreadable colour keeps the default
            }
        }
        // An absent size stays 0, so zero or negative keeps the view's default size.
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }
        return textView;
    }
}
