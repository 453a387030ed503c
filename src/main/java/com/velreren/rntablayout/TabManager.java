/*
 * A React Native manager for single tabs: it creates ReactTabStub views, passes their name,
 * colours, size and accessibility label to them, and accepts exactly one child as the tab's custom
 * view. The width and height props are converted from dp to pixels and written into the stub's
 * existing RadioGroup layout params.
 */
package com.velreren.rntablayout;

import android.view.View;
import android.widget.RadioGroup;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class TabManager extends ViewGroupManager<ReactTabStub> {
    public static final String REACT_CLASS = "Tab";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The event name is mapped the same way as in the tab layout manager, so an event sent to
        // a tab's own id reaches that tab's onTabSelected prop.
        return MapBuilder.<String, Object>of(
                "tabSelected",
                MapBuilder.of("registrationName", "onTabSelected"));
    }

    @Override
    protected ReactTabStub createViewInstance(ThemedReactContext reactContext) {
        return new ReactTabStub(reactContext);
    }

    @ReactProp(name = "name")
    public void setName(final ReactTabStub tabStub, String name) {
        tabStub.setName(name);
    }

    @ReactProp(name = "textColor")
    public void setTextColor(final ReactTabStub tabStub, int color) {
        tabStub.setNormalTextColor(color);
    }

    @ReactProp(name = "selectedTextColor")
    public void setSelectedTextColor(final ReactTabStub tabStub, int color) {
        tabStub.setSelectedTextColor(color);
    }

    @ReactProp(name = "width")
    public void setWidth(ReactTabStub tabStub, int width){
        // The cast truncates instead of rounding: 33 dp at density 1.5 gives 49.5, so 49 px.
        int px = (int)PixelUtil.toPixelFromDIP((float)width);
        // The stub must already hold RadioGroup.LayoutParams when this prop is set; the cast and
        // the field write rely on it.
        RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) tabStub.getLayoutParams();
        lp.width = px;
        tabStub.setLayoutParams(lp);
    }

    @ReactProp(name = "height")
    public void setHeight(ReactTabStub tabStub, int height){
        int px = (int)PixelUtil.toPixelFromDIP((float)height);
        RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) tabStub.getLayoutParams();
        lp.height = px;
        tabStub.setLayoutParams(lp);
    }

    @Override
    public void setAccessibilityLabel(ReactTabStub tabStub, String label) {
        // The label goes to the stub's own setter instead of the base manager's handling.
        tabStub.setAccessibilityLabel(label);
    }

    @Override
    public void addView(ReactTabStub parent, View child, int index) {
        // Only a child at index 0 is allowed, and it becomes the stub's custom view; a second
        // child throws.
        if (index != 0) {
            throw new JSApplicationIllegalArgumentException("The Tab can only have a single child view");
        }
        parent.setCustomView(child);
    }

}
