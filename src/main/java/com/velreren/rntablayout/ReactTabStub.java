/*
 * A React-managed container for one tab: it holds either a view supplied through setCustomView or
 * an inflated default layout with a text label. Name and colors are stored first and applied to
 * the label only once it exists, so setters may arrive before ensureTabContent creates it.
 * Measuring takes exactly the size React gives, and every child is laid out over that whole area.
 */
package com.velreren.rntablayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.react.uimanager.MeasureSpecAssertions;

public class ReactTabStub extends ViewGroup {
    private String name;
    private View customView;
    /**
     * Null until ensureTabContent inflates the default layout, and it stays null when a custom
     * view was set first, so the name and color setters then only update fields.
     */
    private TextView tabText;
    private int textColor;
    private int selectedTextColor;
    private boolean selected;

    public ReactTabStub(Context context) {
        super(context);
        setLayoutParams(new RadioGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));
    }

    private void nameChanged() {
        if (tabText == null) return;
        tabText.setText(name);
    }

    private void textColorChanged() {
        if (tabText == null) return;
        // A selected color of zero counts as unset, so a selected tab falls back to the normal
        // color.
        if (selected && selectedTextColor != 0) {
            tabText.setTextColor(selectedTextColor);
        } else {
            tabText.setTextColor(textColor);
        }
    }

    public void customViewChanged() {
        // Adds without removing earlier children, so each call stacks one more child.
        addView(customView);
    }

    public void ensureTabContent() {
        if (customView == null) {
            // Skipped once any custom view is present; the view is inflated with no parent, and
            // onLayout sizes it anyway.
            customView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_view, null);
            tabText = (TextView) customView.findViewById(R.id.tabText);
            if (name != null) nameChanged();
            // Replays colors stored before inflation; with both at zero the label keeps the color
            // from its layout.
            if (textColor != 0) textColorChanged();
            if (selectedTextColor != 0)
                textColorChanged();
            addView(customView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int myWidth = getMeasuredWidth();
        int child;
        for (child = 0; child < count; child++) {
            // Every child gets the stub's full measured bounds from its own origin, so the
            // children sit on top of one another.
            getChildAt(child).layout(0, 0, myWidth, getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Throws if either spec is UNSPECIFIED, so the stub must receive a definite size from
        // React's layout.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            measureChild(getChildAt(index), widthMeasureSpec, heightMeasureSpec);
        }
        // Size comes from the specs, not from the children: a 120 by 48 spec gives 120 by 48
        // whatever the label needs.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void selectionStateChanged(boolean selected) {
        // The flag is kept even while no label exists, so a later inflation picks the matching
        // color.
        this.selected = selected;
        textColorChanged();
    }

    public void setAccessibilityLabel(String accessibilityLabel) {
        setContentDescription(accessibilityLabel);
    }

    public void setCustomView(View customView) {
        this.customView = customView;
        customViewChanged();
    }

    /**
     * component name 即 Tab 的名称
     */
    public void setName(String name) {
        this.name = name;
        nameChanged();
    }

    public void setNormalTextColor(int color) {
        textColor = color;
        textColorChanged();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        textColorChanged();
    }
}
