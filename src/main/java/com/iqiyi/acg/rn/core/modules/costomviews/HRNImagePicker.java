/*
 * Bridges a NinePhotoView into React Native in both directions. JavaScript sends image URIs that
 * are already uploaded through the uploadedImages prop. Each change in the user's selection goes
 * back to JavaScript as a direct onSelectedChanged event. The manager passes itself to every view
 * it creates as that view's selection listener, so one manager serves all its views and keeps the
 * context of the latest one for sending events.
 */
package com.iqiyi.acg.rn.core.modules.costomviews;

import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.iqiyi.acg.rn.views.imagepicker.NinePhotoView;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.Map;

public class HRNImagePicker extends SimpleViewManager<NinePhotoView> implements SelectedImagesChangedListener {

    public static final String REACT_CLASS = "HRNImageUploader";
    private static final String EVENT_NAME_ON_SELECTED_CHANGED = "onSelectedChanged";
    /**
     * Set in createViewInstance and needed by onSelectedChanged to reach the JS event emitter;
     * each new view overwrites it.
     */
    private ThemedReactContext mContext;

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registering the event under registrationName lets the JS component receive it as its
        // onSelectedChanged prop.
        return MapBuilder.of(EVENT_NAME_ON_SELECTED_CHANGED, MapBuilder.of("registrationName", EVENT_NAME_ON_SELECTED_CHANGED));
    }

    @Override
    protected NinePhotoView createViewInstance(ThemedReactContext themedReactContext) {
        mContext = themedReactContext;
        return new NinePhotoView(themedReactContext, this);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "uploadedImages")
    public void setUploadSuccessImages(NinePhotoView photoView, ReadableMap readableMap) {
        ArrayList<String> datas = new ArrayList<>();
        // A null map, or one without images, gives setData an empty list;
        // {images:[{uri:"a"},{uri:"b"}]} becomes ["a","b"].
        ReadableArray images = (readableMap != null && readableMap.hasKey("images")) ? readableMap.getArray("images") : null;
        for (int i = 0; images != null && i < images.size(); i++) {
            ReadableMap map = images.getMap(i);
            datas.add(map.getString("uri"));
        }
        photoView.setData(datas);
    }


    @Override
    public void onSelectedChanged(View view, ArrayList<ImageItem> imageItemArrayList) {
        WritableMap event = Arguments.createMap();
        WritableArray images = new WritableNativeArray();
        for (ImageItem item : imageItemArrayList) {
            WritableMap image = Arguments.createMap();
            image.putString("uri", "file://" + item.path);
            image.putString("identifier", "");
            images.pushMap(image);
        }
        event.putArray("images", images);
        // view.getId() is the React tag, which routes the event to the component instance that
        // owns this view.
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), EVENT_NAME_ON_SELECTED_CHANGED, event);
    }
}
